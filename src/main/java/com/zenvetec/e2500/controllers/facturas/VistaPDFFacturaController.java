/*
 * Sets up the preview window for one invoice: a PDF view, an XML view of the stored CFDI or its
 * cancellation acknowledgment, and the toolbar actions. setupDialog caches both XML strings from
 * the invoice, hides the report viewer, starts a background thread to build the preview, and then
 * registers a listener on each toolbar button. When the shell is disposed, the current invoices
 * table is told to close its preview for this invoice. Email reuses EnvioPorCorreoController with
 * a one-element array. Printing runs on its own thread and reports a PrinterException through
 * syncExec.
 */
package com.zenvetec.e2500.controllers.facturas;

import com.zenvetec.e2500.controllers.WindowController;
import com.zenvetec.e2500.ui.Activator;
import com.zenvetec.e2500.ui.TableView;
import com.zenvetec.ui.dialogs.EnvioPorCorreoDialog;
import com.zenvetec.ui.dialogs.MessageDialog;
import com.zenvetec.ui.dialogs.facturas.VistaPDFFacturaWindow;
import com.elsanex.designer.viewer.ReportPrinter;

import dominio.Invoice;

import java.awt.print.PrinterException;
import java.io.File;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;

import servicios.print.CFDIPrinter;

/**
 * Clase controlador sobre VistaPDFFacturaWindow
 * 
 * 
 */
public class VistaPDFFacturaController extends WindowController {

	private Invoice factura;
	/**
	 * xmlraw and xmlAcuse are filled in setupDialog; the XML buttons and the export use these
	 * cached copies.
	 */
	String xmlraw;
	String xmlAcuse;

	public VistaPDFFacturaController(VistaPDFFacturaWindow dialogo, Invoice factura) {
		super(dialogo);
		this.factura = factura;
	}

	@Override
	public void setupDialog() {
		getWindow().getShell().setImage(Activator.getDefault().getImageRegistry().get("VistaCFDIAction"));
		// The window is cast once here so its PDF composite and toolbars can be reached.
		final VistaPDFFacturaWindow window = (VistaPDFFacturaWindow) this.window;

		// The dispose listener runs however the shell closes, including through the close-preview
		// button below.
		this.window.getShell().addDisposeListener(new DisposeListener() {

			@Override
			public void widgetDisposed(DisposeEvent e) {
				TableView current = TableView.getCurrentTableFacturas();
				current.cerrarVistaPreviaFactura(factura);
			}

		});

		xmlraw = factura.getXml();
		xmlAcuse = factura.getXmlCanceled();

		this.window.getShell().setText("Vista PDF/XML CFDI:" + factura.getUuid());

		// The report viewer control is hidden before the preview-generation thread starts.
		window.getPDFComposite().getReportViewerControl().setVisible(false);
		// generatePreview runs off the UI thread, so setupDialog finishes wiring the listeners
		// without waiting for the report to render.
		Thread thread = new Thread() {
			@Override
			public void run() {
				window.getPDFComposite().generatePreview(factura);
			}
		};

		thread.start();

		window.getPDFToolBar().getCorreo().addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				Invoice[] ar = new Invoice[] { factura };
				// The email dialog is parented to the display's active shell and receives the same
				// one-element array that is passed as the invoices to send.
				EnvioPorCorreoController c = new EnvioPorCorreoController(new EnvioPorCorreoDialog(Display.getCurrent().getActiveShell(), ar), ar);
				c.openDialog();
			}
		});

		window.getPDFToolBar().getCerrarVistaPrevia().addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Disposing the shell fires the dispose listener registered above.
				getWindow().getShell().dispose();
			}

		});

		window.getPDFToolBar().getExportar().addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				DirectoryDialog dlg = new DirectoryDialog(getWindow().getShell());
				dlg.setText("Seleccione el directorio de destino");
				dlg.setMessage("Seleccione el directorio donde desea guardar el par PDF/XML del CFDI");
				String path = dlg.open();
				VistaPDFFacturaWindow window = (VistaPDFFacturaWindow) VistaPDFFacturaController.this.getWindow();
				// A cancelled DirectoryDialog returns null and nothing is written. Otherwise the
				// files are named after the UUID; for example, directory dir and UUID ABC give
				// dir/ABC.xml and dir/ABC.pdf.
				if (path != null) {
					File xmlFile = new File(path + "/" + factura.getUuid() + ".xml");
					File pdfFile = new File(path + "/" + factura.getUuid() + ".pdf");

					// The PDF is exported from the invoice, while the XML is written from the
					// cached raw text.
					CFDIPrinter.getInstance().exportPdf(factura, pdfFile);
					CFDIPrinter.getInstance().exportXml(xmlraw, xmlFile);

				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		window.getPDFToolBar().getAjustarAncho().addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				VistaPDFFacturaWindow window = (VistaPDFFacturaWindow) VistaPDFFacturaController.this.getWindow();
				window.getPDFComposite().ajustarAnchoPagina();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {

			}
		});

		window.getPDFToolBar().getCienPorCiento().addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				VistaPDFFacturaWindow window = (VistaPDFFacturaWindow) VistaPDFFacturaController.this.getWindow();
				window.getPDFComposite().ajustar100Porciento();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {

			}
		});

		window.getPDFToolBar().getEncajarEnPantalla().addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				VistaPDFFacturaWindow window = (VistaPDFFacturaWindow) VistaPDFFacturaController.this.getWindow();
				window.getPDFComposite().ajustarPagina();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {

			}
		});

		window.getXMLToolBar().getVistaPdf().addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				VistaPDFFacturaWindow window = (VistaPDFFacturaWindow) getWindow();
				window.showPDF();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {

			}
		});

		// The XML buttons may be absent from the toolbar, so a listener is attached only when the
		// button exists.
		if (window.getPDFToolBar().getVerXml() != null) {
			window.getPDFToolBar().getVerXml().addSelectionListener(new SelectionListener() {

				@Override
				public void widgetSelected(SelectionEvent e) {
					VistaPDFFacturaWindow window = (VistaPDFFacturaWindow) getWindow();
					window.getXmlViewer().setText(xmlraw);
					window.showXML();
				}

				@Override
				public void widgetDefaultSelected(SelectionEvent e) {

				}
			});
		}

		if (window.getPDFToolBar().getVerXmlAcuse() != null) {
			window.getPDFToolBar().getVerXmlAcuse().addSelectionListener(new SelectionListener() {

				@Override
				public void widgetSelected(SelectionEvent e) {
					VistaPDFFacturaWindow window = (VistaPDFFacturaWindow) getWindow();
					// The acknowledgment XML is shown in the same viewer as the regular XML,
					// replacing its text.
					window.getXmlViewer().setText(xmlAcuse);
					window.showXML();
				}

				@Override
				public void widgetDefaultSelected(SelectionEvent e) {
				}
			});
		}

		window.getPDFToolBar().getImprimir().addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Printing runs on a new thread. The error dialog must be created on the UI
				// thread, which is why syncExec is used; syncExec waits until that runnable
				// returns.
				new Thread() {
					@Override
					public void run() {
						try {
							VistaPDFFacturaWindow window = (VistaPDFFacturaWindow) VistaPDFFacturaController.this.getWindow();
							ReportPrinter printer = new ReportPrinter();
							// The document already loaded in the PDF composite is printed,
							// together with the invoice.
							printer.printDocument(window.getPDFComposite().getDocument(), factura);
						} catch (PrinterException e1) {
							Display.getDefault().syncExec(new Runnable() {

								@Override
								public void run() {
									MessageDialog messageDialog = new MessageDialog(getWindow().getShell());
									messageDialog.setTitle("No hay impresoras configuradas");
									messageDialog.setMessage("No hay impresoras configuradas, por favor configure una impresora.");
									messageDialog.setDialogImage(1);
									messageDialog.open();
								}
							});
						}

					}
				}.start();

			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {

			}
		});

	}

}
