/*
 * Plain event object that carries only its source and no other state.
 */
package br.com.solravo.veloprevenda.print.viewer;

import java.util.EventObject;

/**
 * Event delivered to a JRViewerListener; the source is the viewer that raised it.
 */
public class JRViewerEvent extends EventObject {

    public JRViewerEvent(Object source) {
        super(source);
    }
}
