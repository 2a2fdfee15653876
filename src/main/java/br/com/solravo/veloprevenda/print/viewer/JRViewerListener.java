/*
 * Callback type that receives a JRViewerEvent through one method.
 */
package br.com.solravo.veloprevenda.print.viewer;

public interface JRViewerListener {
	
	public void viewerEvent(JRViewerEvent event);
}
