/*
 * Shows a PDF invoice in a report viewer, with a loading spinner and a status bar of page
 * navigation and zoom controls. The constructor builds and wires every widget; generatePreview
 * then decodes the invoice's PDF bytes on a background thread and hands the result back to the UI
 * thread for display. The page field, the navigation buttons and the zoom slider all drive the
 * same ReportViewer, and the buttons write the viewer's resulting page index plus one back into
 * the page field. The ajustar methods change the zoom from outside and keep the slider in step
 * with the viewer's zoom.
 */
package com.zenvetec.ui.dialogs.facturas;

import com.zenvetec.e2500.ui.Activator;
import com.zenvetec.e2500.ui.StatusBar;
import com.zenvetec.ui.dialogs.MessageDialog;
import com.zenvetec.ui.widgets.CoolSlider;
import com.zenvetec.ui.widgets.LoadingSpinner;
import com.elsanex.designer.viewer.ReportViewer;
import com.richclientgui.toolbox.button.CoolButton;
import com.richclientgui.toolbox.button.CoolButtonSelectionEvent;
import com.richclientgui.toolbox.button.CoolButtonSelectionListener;
import com.richclientgui.toolbox.slider.CoolSliderPositionChangeListener;
import com.sun.pdfview.PDFFile;

import dominio.Invoice;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class VistaPreviaFacturaComposite extends Composite {
	double percentaje = 0d;
	private ReportViewer reportViewer;
	private CoolSlider slide;
	private Label lblNumPage;
	private Text txNumPage;
	private LoadingSpinner spinner;
	private Control reportViewerControl;
	/**
	 * Set by the background thread in generatePreview once decoding succeeds, so it is null before
	 * the first successful load.
	 */
	PDFFile document;
	private boolean forcePreview;
	
	public void setForcePreview(boolean pv) {
		forcePreview = pv;
	}
	
	public VistaPreviaFacturaComposite(Composite parent, int style) {
		super(parent, style);
		FormLayout layout = new FormLayout();
		layout.marginWidth = 0;
		forcePreview= false;
		layout.marginTop = 0;
		setLayout(layout);
		reportViewer = new ReportViewer(0);
		Color backgroundColor = Activator.getDefault().getColorRegistry().get("background");
		// The viewer's SWT control is created as a child of this composite; generatePreview hides
		// it while loading and shows it once the document is set.
		reportViewerControl = reportViewer.createControl(this);
		reportViewerControl.setBackground(backgroundColor);
		FormData layoutData=new FormData();
		layoutData.top = new FormAttachment(0);
		layoutData.left = new FormAttachment(0);
		layoutData.right = new FormAttachment(100);
		reportViewerControl.setLayoutData(layoutData);
		final StatusBar statusBar = new StatusBar(this);
		FormData compositeData = new FormData();
		compositeData.left = new FormAttachment(0, 0);
		compositeData.right = new FormAttachment(100, 0);
		compositeData.bottom = new FormAttachment(100, 0);
		// This is a fixed 32-pixel bar along the bottom edge, and most controls inside it hang
		// from its vertical centre with offsets such as (50, -8).
		compositeData.height = 32;
		statusBar.setLayoutData(compositeData);
		Image slideimage = Activator.getDefault().getImageRegistry().get("slide"); 
		Image slideimagePressed = Activator.getDefault().getImageRegistry().get("slidePressed"); 
		Image slideimageHover = Activator.getDefault().getImageRegistry().get("slideHover"); 
		Image minusZoom = Activator.getDefault().getImageRegistry().get("minusZoom");
		Image plusZoom = Activator.getDefault().getImageRegistry().get("plusZoom");
		Image minusZoomPressed = Activator.getDefault().getImageRegistry().get("minusZoomPressed");
		Image plusZoomPressed = Activator.getDefault().getImageRegistry().get("plusZoomPressed");
		Image minusZoomHover = Activator.getDefault().getImageRegistry().get("minusZoomHover");
		Image plusZoomHover = Activator.getDefault().getImageRegistry().get("plusZoomHover");
		Image lineSlide = Activator.getDefault().getImageRegistry().get("lineSlide");		
		CoolButton btnZoomPlus= new CoolButton(statusBar,plusZoom,plusZoomHover,plusZoomPressed);
		btnZoomPlus.setBackground(backgroundColor);
		FormData fd_btnZoomPlus=new FormData();
		// The zoom controls chain from the right: the plus button sits 5 px from the edge, the 150
		// px slider is to its left, the minus button is placed 16 px left of the slider's left
		// edge, and the percentage label is 10 px left of the minus button.
		fd_btnZoomPlus.right = new FormAttachment(100,-5);
		fd_btnZoomPlus.top = new FormAttachment(50,-8);
		btnZoomPlus.setLayoutData(fd_btnZoomPlus);
		slide=new CoolSlider(statusBar, 1, lineSlide, lineSlide, slideimage, slideimageHover, slideimagePressed, lineSlide, lineSlide);
		FormData slideData=new FormData();
		slide.setBackground(backgroundColor);
		slideData.right = new FormAttachment(btnZoomPlus,0);
		slideData.width =150;
		slideData.top = new FormAttachment(0,9);
		slideData.bottom = new FormAttachment(100,-5);
		slide.setLayoutData(slideData);
		final CoolButton btnZoomMinus= new CoolButton(statusBar,minusZoom,minusZoomHover,minusZoomPressed);
		btnZoomMinus.setBackground(backgroundColor);
		FormData fd_btnZoomMinus=new FormData();
		fd_btnZoomMinus.left = new FormAttachment(slide,-16, SWT.LEFT);
		fd_btnZoomMinus.top = new FormAttachment(50,-8);
		btnZoomMinus.setLayoutData(fd_btnZoomMinus);
		final Label lblZoomValue= new Label(statusBar, SWT.NONE);
		lblZoomValue.setBackground(backgroundColor);
		FormData fd_lblZoomValue=new FormData();
		fd_lblZoomValue.right=new FormAttachment(btnZoomMinus,-10, SWT.LEFT);
		fd_lblZoomValue.top=new FormAttachment(50,-6);
		fd_lblZoomValue.bottom=new FormAttachment(100,-5);
		lblZoomValue.setText("100%");
		lblZoomValue.setLayoutData(fd_lblZoomValue);
		txNumPage= new Text(statusBar, SWT.BORDER);
		FormData fd_txNumPage=new FormData();
		// The page field starts 12 px left of the bar's centre. The first and previous buttons
		// chain leftward from it, while the "de N" label and the next and last buttons chain
		// rightward.
		fd_txNumPage.left = new FormAttachment(50,-12);
		fd_txNumPage.top = new FormAttachment(50,-8);
		fd_txNumPage.bottom = new FormAttachment(100,-5);
		fd_txNumPage.width=25;
		// Placeholder text, replaced by the current page number near the end of the constructor.
		txNumPage.setText("000");
		txNumPage.setLayoutData(fd_txNumPage);
		txNumPage.addVerifyListener(new VerifyListener() {
						
			@Override
			public void verifyText(VerifyEvent e) {
				// Only digits get in, typed or set by the code (the page number that focusLost puts
				// back, also while the Return key that moved the focus is handled). Deletions carry
				// empty text and pass.
				e.doit=e.text.matches("\\d*");
			}
		});
		txNumPage.addFocusListener(new FocusListener() {	
			// Commits the typed page when the field loses focus. A value from 1 to getPageCount()
			// moves the viewer there (typing 3 calls setPageIndex(2)). A value out of range or
			// unparsable, such as 0, 9 on a 5-page document, or an empty field, puts the current
			// page back into the field instead.
			public void focusLost(FocusEvent e) {
				if(reportViewer!=null){
				try {
				int pageNumber=Integer.parseInt(txNumPage.getText());	
					if(pageNumber>reportViewer.getPageCount() || pageNumber <=0){
						txNumPage.setText(new StringBuilder(String.valueOf(reportViewer.getPageIndex()+1)).toString());
					}
					else{
					reportViewer.setPageIndex(pageNumber-1);
					}
				} catch (NumberFormatException ex) {
					txNumPage.setText(new StringBuilder(String.valueOf(reportViewer.getPageIndex()+1)).toString());

				}
				}
			}
			
			@Override
			public void focusGained(FocusEvent e) {
				// funcionalidad no implementada
				
			}
		});
		txNumPage.addKeyListener(new KeyListener() {
			
			@Override
			public void keyReleased(KeyEvent e) {
				//funcionalidad no implementada
				
			}
			
			@Override
			public void keyPressed(KeyEvent e) {
				// Key code 13 is Return. Moving focus to the shell makes the field fire focusLost,
				// which applies the typed page, and the second call puts the cursor back in the
				// field.
				if(e.keyCode==13){
					txNumPage.getShell().setFocus();
					txNumPage.setFocus();
				}				
			}
		});
		lblNumPage= new Label(statusBar, SWT.NONE);
		lblNumPage.setBackground(backgroundColor);
		FormData fd_lblNumPage=new FormData();
		fd_lblNumPage.left=new FormAttachment(txNumPage,5, SWT.RIGHT);
		fd_lblNumPage.top=new FormAttachment(50,-5);
		fd_lblNumPage.bottom=new FormAttachment(100,-5);
		lblNumPage.setLayoutData(fd_lblNumPage);
		// This is set only now because the status bar must exist before anything can attach to it;
		// the viewer then stretches from the top down to the status bar's top edge.
		layoutData.bottom = new FormAttachment(statusBar,0,SWT.TOP);
		Image primeraPagina = Activator.getDefault().getImageRegistry().get("primeraPagina"); 
		Image ultimaPagina = Activator.getDefault().getImageRegistry().get("ultimaPagina"); 
		Image siguientePagina = Activator.getDefault().getImageRegistry().get("siguientePagina"); 
		Image anteriorPagina = Activator.getDefault().getImageRegistry().get("anteriorPagina"); 
		CoolButton btnAnterior = new CoolButton(statusBar, anteriorPagina,anteriorPagina,anteriorPagina);
		btnAnterior.setBackground(backgroundColor);
		FormData fd_btnAnterior=new FormData();
		fd_btnAnterior.right=new FormAttachment(txNumPage,-5);
		fd_btnAnterior.top=new FormAttachment(50,-8);
		final CoolButton btnFirst = new CoolButton(statusBar, primeraPagina,primeraPagina,primeraPagina);
		btnFirst.setBackground(backgroundColor);
		FormData fd_btnFirst=new FormData();				
		fd_btnFirst.right = new FormAttachment(btnAnterior,-5);
		fd_btnFirst.top = new FormAttachment(50,-8);
		CoolButton btnSiguiente = new CoolButton(statusBar, siguientePagina,siguientePagina,siguientePagina);
		btnSiguiente.setBackground(backgroundColor);
		FormData fd_btnSiguiente=new FormData();
		fd_btnSiguiente.left = new FormAttachment(lblNumPage,5);
		fd_btnSiguiente.top = new FormAttachment(50,-8);
		CoolButton btnUltima = new CoolButton(statusBar, ultimaPagina,ultimaPagina,ultimaPagina);
		btnUltima.setBackground(backgroundColor);
		FormData fd_btnUltima=new FormData();
		fd_btnUltima.left = new FormAttachment(btnSiguiente,5);
		fd_btnUltima.top = new FormAttachment(50,-8);
		btnFirst.setLayoutData(fd_btnFirst);
		btnAnterior.setLayoutData(fd_btnAnterior);
		btnSiguiente.setLayoutData(fd_btnSiguiente);
		btnUltima.setLayoutData(fd_btnUltima);
		// Placeholder until generatePreview writes "de " plus the real page count.
		lblNumPage.setText("de 000");
		txNumPage.setText(String.valueOf(reportViewer.getPageIndex()+1));
		/*cuando el usuario haga click en el boton "Primera pagina" se movera el documento
		* a la primera pagina*/
		btnFirst.addSelectionListener(new CoolButtonSelectionListener() {

			@Override
			public void selectionOnPress(CoolButtonSelectionEvent event) {
				//funcionalidad no implementada
				
			}
			
			@Override
			public void selectionOnRelease(CoolButtonSelectionEvent event) {
				// The move is queued with asyncExec, so it runs after the release event has
				// finished. The field is then read back from the viewer's index rather than
				// computed, so it shows wherever the viewer actually ended up; the other three
				// page buttons work the same way.
				Display.getCurrent().asyncExec(new Runnable() {
					
					@Override
					public void run() {
						reportViewer.gotoFirstPage();
						txNumPage.setText(String.valueOf(reportViewer.getPageIndex()+1));
					}
				});
					
			}
		});
		/*cuando el usuario haga click en el boton de "pagina anterior" se movera el documento
		* a la pagina anterior*/
		btnAnterior.addSelectionListener(new CoolButtonSelectionListener() {
			
			@Override
			public void selectionOnRelease(CoolButtonSelectionEvent event) {
				Display.getCurrent().asyncExec(new Runnable() {
					
					@Override
					public void run() {
						reportViewer.gotoPreviousPage();
						txNumPage.setText(String.valueOf(reportViewer.getPageIndex()+1));
					}
				});
					
			}
			
			@Override
			public void selectionOnPress(CoolButtonSelectionEvent event) {
				//funcionalidad no implementada
				
			}
		});
		/*cuando el usuario haga click en el boton de "siguiente pagina" se movera el documento
		* a la siguiente pagina*/
		btnSiguiente.addSelectionListener(new CoolButtonSelectionListener() {
			
			@Override
			public void selectionOnRelease(CoolButtonSelectionEvent event) {
				Display.getCurrent().asyncExec(new Runnable() {
					
					@Override
					public void run() {
						reportViewer.gotoNextPage();
						txNumPage.setText(String.valueOf(reportViewer.getPageIndex()+1));
					}
				});
					
			}
			
			@Override
			public void selectionOnPress(CoolButtonSelectionEvent event) {
				//Funcionalidad no implementada
				
			}
		});
		/*cuando el usuario haga click en el boton "Ultima pagina" se movera el documento
		* a la ultima pagina*/
		btnUltima.addSelectionListener(new CoolButtonSelectionListener() {
			
			@Override
			public void selectionOnRelease(CoolButtonSelectionEvent event) {
				Display.getCurrent().asyncExec(new Runnable() {
					
					@Override
					public void run() {
						reportViewer.gotoLastPage();
						txNumPage.setText(String.valueOf(reportViewer.getPageIndex()+1));
					}
				});
					
			}
			
			@Override
			public void selectionOnPress(CoolButtonSelectionEvent event) {
				//Funcionalidad no implementada
				
			}
		});
		btnZoomMinus.addSelectionListener(new CoolButtonSelectionListener() {
			
			@Override
			public void selectionOnRelease(CoolButtonSelectionEvent event) {
				// The zoom buttons only step the slider; the real zoom change happens in the
				// slider's position listener below.
				slide.movePrevious();
			}
			
			@Override
			public void selectionOnPress(CoolButtonSelectionEvent event) {
				//Funcionalidad no implementada
				
			}
		});
		btnZoomPlus.addSelectionListener(new CoolButtonSelectionListener() {
			
			@Override
			public void selectionOnRelease(CoolButtonSelectionEvent event) {
				slide.moveNext();
			}
			
			@Override
			public void selectionOnPress(CoolButtonSelectionEvent event) {
				//funcionalidad no implementada
				
			}
		});
		slide.addPositionChangeListener(new CoolSliderPositionChangeListener() {
			
			@Override
			public void positionChanged(double position) {
				// The position is a percentage. A position of 137.6 shows "137%" (the cast
				// truncates) and sets the viewer zoom to 1.376, queued to run after this listener
				// returns.
				final double zoomPercent=position;
				int perc= (int) position;
				lblZoomValue.setText(new StringBuilder(String.valueOf(Integer.toString(perc))).append("%").toString());
				lblZoomValue.redraw();
				Display.getCurrent().asyncExec(new Runnable() {
					
					@Override
					public void run() {
						reportViewer.setZoom(zoomPercent/100);
					}
				});
				
			}
		});
		slide.setSnapValues(200, 50, 1);
		layout();
		// Starts the slider at 100, matching the "100%" the label was given above.
		slide.setValueToSnap(100);
		spinner = new LoadingSpinner(this);
		FormData fd_spinner = new FormData();
		fd_spinner.left=new FormAttachment(30);
		fd_spinner.right=new FormAttachment(70);
		fd_spinner.top=new FormAttachment(30);
		fd_spinner.bottom=new FormAttachment(70);
		// The spinner runs from construction until generatePreview stops it, and it is centred
		// over the middle 40% of the composite in each direction.
		spinner.start();
		spinner.getCanvas().setLayoutData(fd_spinner);
		spinner.getCanvas().setBackground(backgroundColor);
		setBackground(backgroundColor);
		lblNumPage.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		lblZoomValue.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		txNumPage.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		btnAnterior.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		btnFirst.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		btnSiguiente.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		btnUltima.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		btnZoomMinus.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		btnZoomPlus.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));


	}
	/**
	 * Each ajustar method sets a zoom on the viewer under a busy cursor, then copies the resulting
	 * zoom back to the slider as a percent. For example, a viewer zoom of 0.85 puts the slider at
	 * 85, so slider and viewer agree after the viewer picks its own zoom.
	 */
	public void ajustarPagina(){
		BusyIndicator.showWhile(null, new Runnable() {
			
			@Override
			public void run() {
				reportViewer.setZoomMode(4);
				slide.setValueToSnap(reportViewer.getZoom()*100);
			}
		});

	}
	public void ajustarAnchoPagina(){
		BusyIndicator.showWhile(null, new Runnable() {
			
			@Override
			public void run() {
				reportViewer.setZoomMode(2);
				slide.setValueToSnap(reportViewer.getZoom()*100);
			}
		});

	}
	public void ajustarTamanioActual(){
		BusyIndicator.showWhile(null, new Runnable() {
			
			@Override
			public void run() {
				reportViewer.setZoomMode(1);
				slide.setValueToSnap(reportViewer.getZoom()*100);
			}
		});

	}
	public void ajustar100Porciento(){
		BusyIndicator.showWhile(null, new Runnable() {
			
			@Override
			public void run() {
				// Uses a fixed zoom of 1 rather than a zoom mode, so the slider lands on 100.
				reportViewer.setZoom(1);
				slide.setValueToSnap(reportViewer.getZoom()*100);
			}
		});

	}
	/**
	 * Returns at once, and the PDF appears later. The viewer control is hidden first, queued on
	 * the UI thread and skipped if already disposed, so the previous document is not shown while
	 * the new one loads.
	 */
	public void generatePreview(final Invoice invoice) {
			Display.getDefault().asyncExec(new Runnable() {

				@Override
				public void run() {
					if (!reportViewerControl.isDisposed())
						reportViewerControl.setVisible(false);
				}
			});
			// The spinner is stopped here on the calling thread, and again once the document is on
			// screen.
			spinner.stop();
			Invoice factura = invoice;
			// With no PDF bytes the method ends after queuing a message dialog, leaving the viewer
			// control hidden and document unchanged.
			if(factura.getPdf()==null){
					Display.getDefault().asyncExec(new Runnable() {
						
						@Override
						public void run() {
							MessageDialog dialog= new MessageDialog(Display.getDefault().getActiveShell());
							dialog.setTitle("Vista previa PDF");
							dialog.setMessage("No se encontro el PDF para ser mostrado o se encuentra en proceso de creación, intente nuevamente.");
							dialog.open();
						}
					});
				
				return;
			}

			// Decoding runs off the UI thread so that a large PDF does not block the window. Only
			// the final widget updates go back through asyncExec, since SWT widgets may be touched
			// only from the UI thread.
			Thread hiloReporte = new Thread(new Runnable() {

				public void run() {
					try {
						// The bytes are copied into a heap buffer sized exactly to the PDF, and
						// PDFFile is built from that buffer.
						ByteBuffer buf = ByteBuffer.allocate(invoice.getPdf().length);
						buf.put(invoice.getPdf());
						final PDFFile decodedPdf = new PDFFile(buf);
						document=decodedPdf;
						Display.getDefault().asyncExec(new Runnable() {
							@Override
							public void run() {
								// The composite may have been disposed while decoding ran, for
								// example if the window was closed; in that case nothing is
								// updated.
								if(reportViewerControl.isDisposed()){
									return;
								}
								reportViewer.setDocument(decodedPdf);
								// With a 5-page document the label reads "de 5", next to the page
								// field.
								lblNumPage.setText(new StringBuilder("de ").append(reportViewer.getPageCount()).toString());
								reportViewerControl.setVisible(true);
								spinner.stop();
							}
						});

					} catch (IOException e) {
						// On a decoding failure the stack trace is printed and nothing else
						// happens: the viewer control stays hidden and document keeps its previous
						// value.
						e.printStackTrace();
					}
				}
			});
			hiloReporte.start();

	}

	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}
	/**
	 * Returns null until a first decode has finished; the field is written from the decoding
	 * thread.
	 */
	public PDFFile getDocument() {
		return document;
	}
	
	public Control getReportViewerControl() {
		return reportViewerControl;
	}
}
