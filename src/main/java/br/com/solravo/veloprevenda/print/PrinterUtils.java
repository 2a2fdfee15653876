/*
 * Sends output to the print service whose name matches Global.impressoraSelecionada, ignoring
 * case. abrirGaveta writes a short raw command, chosen by Global.impressoraModelo, straight to
 * that service. For reports, imprimirDireto builds an instance, stores the JasperPrint and calls
 * printPages. printPages picks the service, sizes the paper to the report's page size and
 * orientation, and registers this object in a Book with one entry per report page. The print
 * system then calls print for each page index, and print draws that one page onto the given
 * Graphics2D through a Jasper exporter, shifted by Global.impressoraMargemEsquerda.
 */
package br.com.solravo.veloprevenda.print;

import br.com.solravo.veloprevenda.geral.Global;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;

import net.sf.jasperreports.engine.DefaultJasperReportsContext;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReportsContext;
import net.sf.jasperreports.engine.export.JRGraphics2DExporter;
import net.sf.jasperreports.engine.util.JRGraphEnvInitializer;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleGraphics2DExporterOutput;
import net.sf.jasperreports.export.SimpleGraphics2DReportConfiguration;

/** 
 * Prints Jasper Reports prints.
 */
public class PrinterUtils implements Printable{

	private JasperReportsContext jasperReportsContext;
	/**
	 * Must be set before printPages or print runs, since both read it directly.
	 */
	private JasperPrint jasperPrint;
	/**
	 * Added to every index print receives. printPages sets it to 0, so job page N is report page
	 * N.
	 */
	private int pageOffset;
	
	public PrinterUtils(){
		// Prepares Jasper's graphics environment before any export. Each exporter this instance
		// creates uses the shared default context.
		JRGraphEnvInitializer.initializeGraphEnv();
		
		jasperReportsContext = DefaultJasperReportsContext.getInstance();
	}

	/**
	 * Envia o comando de abertura de gaveta para a impressora selecionada,
	 * conforme o modelo configurado.
	 */
	public static void abrirGaveta() {
		
		StringBuilder texto = new StringBuilder();
		
		// Cases 1 to 4 send the same five chars, and cases 5 to 7 the same three chars. Models 0
		// and 8 and any unknown model send the two-char form.
		switch(Global.impressoraModelo) {
			
		case 0:
			//ESC
			texto.append(new char[] { '\u001b', 'p'});//ESC p
			break;
			
		case 1:
			//ESC-POS
			texto.append(new char[] { '\u001b', 'p', 0x00, 0x0A, 0x64});//Abre gaveta
			break;
		case 2:
			//ESC-POS
			texto.append(new char[] { '\u001b', 'p', 0x00, 0x0A, 0x64});//Abre gaveta
			break;
		case 3:
			//TANCA
			texto.append(new char[] { '\u001b', 'p', 0x00, 0x0A, 0x64});//Abre gaveta
			break;
		case 4:
			//SWEDA
			texto.append(new char[] { '\u001b', 'p', 0x00, 0x0A, 0x64});//Abre gaveta
			break;
		case 5:
			//CITIZEN
			texto.append(new char[] { '\u001b', 'v', 150});//Abre gaveta
			break;
		case 6:
			//CITIZEN
			texto.append(new char[] { '\u001b', 'v', 150});//Abre gaveta
			break;
		case 7:
			texto.append(new char[] { '\u001b', 'v', 150});//Abre gaveta
			break;
		case 8:
			//CY
			texto.append(new char[] { '\u001b', 'p'});//Abre gaveta
			break;
		default:
			texto.append(new char[] { '\u001b', 'p'});//Abre gaveta
			break;
		
		}
    	
    	try { 
    		DocFlavor flavor = DocFlavor.BYTE_ARRAY.AUTOSENSE; 
    		PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet(); 
    		// Looks up every service with no flavor or attribute filter. The command goes to each
    		// service whose name matches, and nothing is sent when none does.
    		PrintService[] printService = PrintServiceLookup.lookupPrintServices(null, null);
    		if(printService.length != 0 || printService != null) {
    			
    			for (PrintService currentPrintService : printService) {
    				
	        		if(currentPrintService.getName().equalsIgnoreCase(Global.impressoraSelecionada)) {
	        			DocPrintJob printJob = currentPrintService.createPrintJob(); 
		
						// ISO-8859-1 sends each char as the one byte of the same value, so char 150
						// goes out as 0x96 whatever the platform charset.
						Doc doc = new SimpleDoc(texto.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1), flavor, null); 
							
			    		printJob.print(doc, aset); 	
	        		
	        		} 				
    			} 
    			
    		} 
    		
    	} catch (Exception ex) { 
    		// Lookup and print failures are only logged, so the caller gets no signal that the
    		// command failed.
    		ex.printStackTrace(); 
    	}
    }
	
	/**
	 * The result of printPages is dropped, so a cancelled dialog or a failed print is not reported
	 * to the caller.
	 */
	public static void imprimirDireto(JasperPrint jasperPrint, boolean withPrintDialog){
		PrinterUtils printer = new PrinterUtils();
		printer.jasperPrint = jasperPrint;
		printer.printPages(withPrintDialog);
	}

	/**
	 * Returns false when the user cancels the dialog, the chosen printer cannot be set, or printing
	 * fails.
	 */
	public boolean printPages(boolean withPrintDialog){
		boolean isOK = true;
		int jasperPrintPageCount;
		int firstPageIndex;
		int lastPageIndex;
		
		// The whole report is printed, from index 0 up to the page count, which is exclusive. For
		// example, 3 pages gives the range 0..3 and a Book of 3 pages.
		jasperPrintPageCount = jasperPrint.getPages().size();
		firstPageIndex = 0;
		lastPageIndex = jasperPrintPageCount;
		
		pageOffset = firstPageIndex;
		
		PrinterJob printJob = PrinterJob.getPrinterJob();
		
		PrintService[] printService = PrintServiceLookup.lookupPrintServices(null, null);
		if(printService.length != 0 || printService != null) {
			
			for (PrintService currentPrintService : printService) {
				
        		// With no matching name the job keeps the default service. If several names match,
        		// the last one wins. A matching service that cannot be set stops the job.
        		if(currentPrintService.getName().equalsIgnoreCase(Global.impressoraSelecionada)) {
					
        			try {
        				
						printJob.setPrintService(currentPrintService);
						
        			} catch (PrinterException e) {
        				e.printStackTrace();
        				return false;
        			}
				}
			}
		}
		
		// Starts from the job's default page, then replaces the paper size and imageable area with
		// the report's own dimensions and zero margins.
		PageFormat pageFormat = printJob.defaultPage();
		Paper paper = pageFormat.getPaper();
        
		switch (jasperPrint.getOrientationValue())
        {
        	case LANDSCAPE :
        	{
                pageFormat.setOrientation(PageFormat.LANDSCAPE);
                // Paper is always given in portrait terms. An 842x595 landscape report therefore
                // gets 595x842 paper with landscape orientation.
                paper.setSize(jasperPrint.getPageHeight(),jasperPrint.getPageWidth());
                paper.setImageableArea(0.0D, 0.0D, jasperPrint.getPageHeight(),  jasperPrint.getPageWidth());
        		break;
        	}
        	default :
        	{
                pageFormat.setOrientation(PageFormat.PORTRAIT);
                paper.setSize(jasperPrint.getPageWidth(),jasperPrint.getPageHeight());
                paper.setImageableArea(0.0D, 0.0D, jasperPrint.getPageWidth(),  jasperPrint.getPageHeight());
        		break;
        	}
        }
    	pageFormat.setPaper(paper);
		printJob.setPrintable(this, pageFormat);

        Book book = new Book();
        // Registers this object for the N consecutive pages, so the print system calls print with
        // indices 0 to N-1.
        book.append(this, pageFormat, lastPageIndex-firstPageIndex);
        printJob.setPageable(book);
		
        try {
        	
        	// With the dialog shown, cancelling returns false without printing anything.
        	if(withPrintDialog) {
        		
	        	if (printJob.printDialog()) {
	        		printJob.print();
	        	} else {
	        		isOK = false;
	        	}
	    		
        	} else {
        		
        		printJob.print();
        	}
        	        	
        } catch (Exception e) {
        	// Printing errors are logged and turned into a false result instead of being rethrown.
        	e.printStackTrace();
        	isOK = false;
        }
		
		return isOK;
		
	}
	
	/**
	 * Called by the print system for each page index, possibly more than once. Each call builds a
	 * fresh exporter and draws only the page at pageIndex + pageOffset.
	 */
	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException{
		// Thread.interrupted also clears the flag, so the interruption surfaces once, through this
		// exception.
		if (Thread.interrupted()){
			throw new PrinterException("Current thread interrupted.");
		}
		pageIndex += pageOffset;//corrigir numero de pagina
		// Out-of-range indices return NO_SUCH_PAGE, which tells the print system the document has
		// ended.
		if (pageIndex >= 0 && pageIndex < jasperPrint.getPages().size()){
			
			try{
				JRGraphics2DExporter exporter = new JRGraphics2DExporter(jasperReportsContext);
				exporter.setExporterInput(new SimpleExporterInput(jasperPrint));
				
				SimpleGraphics2DExporterOutput output = new SimpleGraphics2DExporterOutput();
				output.setGraphics2D((Graphics2D) graphics);
				exporter.setExporterOutput(output);
				
				SimpleGraphics2DReportConfiguration configuration = new SimpleGraphics2DReportConfiguration();
				// Shifts the drawn page horizontally by the configured left margin.
				configuration.setOffsetX(Global.impressoraMargemEsquerda);
				configuration.setPageIndex(pageIndex);
		        exporter.setConfiguration(configuration);
				
		        exporter.exportReport();
				
				
				return PAGE_EXISTS;
				
			}catch (Exception e){
				// Wraps export errors so they reach the job as a PrinterException. Only the
				// message is kept, not the cause.
				throw new PrinterException(e.getMessage());
			}
		}else{
			return NO_SUCH_PAGE;
		}
	}
	
}
