package com.zenvetec.e2500.uitest;

import com.zenvetec.e2500.dao.DbManager;
import com.zenvetec.e2500.dao.actions.InvoiceActions;
import com.zenvetec.e2500.dao.actions.IssuerActions;
import com.zenvetec.e2500.dao.actions.ParametrosActions;
import com.zenvetec.e2500.task.E2500TaskManager;
import com.zenvetec.e2500.ui.TableView;
import com.zenvetec.e2500.ui.treelistview.facturas.FacturaCollectionWithRequisites;
import com.zenvetec.ui.ribbon.AbstractRibbonGroupItem;
import com.zenvetec.ui.ribbon.RibbonButton;
import com.zenvetec.ui.ribbon.RibbonGroup;
import com.zenvetec.ui.ribbon.RibbonTab;
import com.zenvetec.ui.ribbon.RibbonTabFolder;
import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

import dominio.Invoice;
import dominio.InvoiceExtra;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.services.IEvaluationService;

/**
 * What the F4-F6 tests share: invoices as the connector leaves them (a row in Invoice, the PDF and
 * the XML in InvoiceExtra), shown and selected in the invoice table, commands run as the ribbon
 * runs them, shells answered inside the flow, and the GTK file chooser answered from the keyboard.
 */
class ApoyoF4 {

	interface Accion {
		void con(Shell shell) throws Throwable;
	}

	static Throwable fallo;

	/** The invoice with its XML, its PDF (none when null) and, when asked, the cancellation receipt. */
	static Invoice factura(String folioErp, Integer estado, long fecha, byte[] pdf, boolean conAcuse) {
		ParametrosActions.INSTANCE.createOrUpdateParam(ParametrosActions.CONFIG_GUARDAR_COMPROBANTE_IMPRESO_DB, "S", "Comprobantes en la base de datos");
		Invoice invoice = new Invoice();
		invoice.setFolioErp(folioErp);
		invoice.setEmisor(IssuerActions.INSTANCE.getDefaultIssuerKey());
		invoice.setSerie("A");
		invoice.setFolio(folioErp.substring(folioErp.lastIndexOf('-') + 1));
		invoice.setUuid("F4F4F4F4-0000-4000-8000-" + String.format("%012d", Long.parseLong(invoice.getFolio())));
		invoice.setDate(fecha);
		invoice.setState(estado);
		invoice.setEnviado("N");
		invoice.setClientName("Cliente F4 " + folioErp);
		invoice.setClientRfc("FCU040404F44");
		invoice.setDocumentName("Factura");
		invoice.setXmlName(folioErp + ".xml");
		invoice.setImporte(new BigDecimal("1160.00"));
		invoice.setMoneda("MXN");
		InvoiceActions.INSTANCE.createOrUpdate(invoice);
		InvoiceExtra extra = new InvoiceExtra();
		extra.setId(folioErp);
		extra.setPdf(pdf);
		extra.setXml(xml(invoice));
		extra.setXmlCanceled(conAcuse ? acuse(invoice) : null);
		DbManager.getInstance().createOrUpdate(extra);
		return InvoiceActions.INSTANCE.getByFolioERP(folioErp);
	}

	/** A real two-page PDF, as the connector stores the printed invoice. */
	static byte[] pdf(String texto) throws Exception {
		ByteArrayOutputStream salida = new ByteArrayOutputStream();
		Document documento = new Document(PageSize.LETTER);
		PdfWriter.getInstance(documento, salida);
		documento.open();
		documento.add(new Paragraph(texto));
		documento.newPage();
		documento.add(new Paragraph(texto + " (hoja 2)"));
		documento.close();
		return salida.toByteArray();
	}

	/** A stamped CFDI 3.2. */
	static String xml(Invoice f) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<cfdi:Comprobante xmlns:cfdi=\"http://www.sat.gob.mx/cfd/3\" version=\"3.2\" serie=\"A\" folio=\"" + f.getFolio() + "\""
				+ " fecha=\"2014-03-05T10:20:30\" subTotal=\"1000.00\" total=\"1160.00\" tipoDeComprobante=\"ingreso\">\n"
				+ "  <cfdi:Emisor rfc=\"EPR010101AB1\" nombre=\"Empresa de Prueba SA de CV\"/>\n"
				+ "  <cfdi:Receptor rfc=\"FCU040404F44\"/>\n"
				+ "  <cfdi:Complemento><tfd:TimbreFiscalDigital xmlns:tfd=\"http://www.sat.gob.mx/TimbreFiscalDigital\" version=\"1.0\""
				+ " UUID=\"" + f.getUuid() + "\" FechaTimbrado=\"2014-03-05T10:21:00\" selloCFD=\"abc\" noCertificadoSAT=\"00001000000104886185\" selloSAT=\"def\"/></cfdi:Complemento>\n"
				+ "</cfdi:Comprobante>";
	}

	/** The SAT's cancellation receipt. */
	static String acuse(Invoice f) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Acuse Fecha=\"2014-03-06T09:00:00\" RfcEmisor=\"EPR010101AB1\">"
				+ "<Folios><UUID>" + f.getUuid() + "</UUID><EstatusUUID>201</EstatusUUID></Folios></Acuse>";
	}

	private static boolean recargada;

	/**
	 * Shows the invoices in the invoice table, as TreeListViewFacturas loads them, and selects
	 * them. The table reloads itself one second after the window opens; the first call lets that
	 * reload pass first.
	 */
	static void seleccionar(Invoice... facturas) {
		if (!recargada)
			esperar(() -> false, 2500);
		recargada = true;
		FacturaCollectionWithRequisites coleccion = new FacturaCollectionWithRequisites(null, null, null, null, null, null);
		coleccion.addAll(Arrays.asList(facturas));
		TableView tabla = TableView.getCurrentTableFacturas();
		tabla.setFacturas(coleccion);
		tabla.getViewer().setSelection(new StructuredSelection(facturas));
	}

	/** Runs the command the way the ribbon buttons do. */
	static void comando(String id) throws Exception {
		ICommandService commands = (ICommandService) PlatformUI.getWorkbench().getService(ICommandService.class);
		IEvaluationService evaluation = (IEvaluationService) PlatformUI.getWorkbench().getService(IEvaluationService.class);
		Command command = commands.getCommand(id);
		command.executeWithChecks(new ExecutionEvent(command, new HashMap<Object, Object>(), null, evaluation.getCurrentState()));
	}

	/**
	 * Once a shell whose title contains the text shows, runs the action on it (inside whatever
	 * event loop runs then) and closes it if the action left it open.
	 */
	static void alAbrir(final String titulo, final Accion accion) {
		final Display display = Display.getCurrent();
		final long limite = System.currentTimeMillis() + 20000;
		display.timerExec(100, new Runnable() {
			public void run() {
				Shell shell = shell(titulo);
				if (shell == null) {
					if (System.currentTimeMillis() < limite)
						display.timerExec(100, this);
					else if (fallo == null)
						fallo = new AssertionError("no se abrio: " + titulo);
					return;
				}
				try {
					accion.con(shell);
				} catch (Throwable t) {
					if (fallo == null)
						fallo = t;
				} finally {
					if (!shell.isDisposed())
						shell.close();
				}
			}
		});
	}

	/** A screenshot of the screen, to look at: /tmp/f4-<name>.png. */
	static void foto(String nombre) {
		esperar(() -> false, 700);
		try {
			new ProcessBuilder("import", "-window", "root", "/tmp/f4-" + nombre + ".png").start().waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static void revisar() throws Throwable {
		Throwable t = fallo;
		fallo = null;
		if (t != null)
			throw t;
	}

	static Shell shell(String titulo) {
		for (Shell shell : Display.getCurrent().getShells())
			if (!shell.isDisposed() && shell.isVisible() && shell.getText().contains(titulo))
				return shell;
		return null;
	}

	static int shells(String titulo) {
		int n = 0;
		for (Shell shell : Display.getCurrent().getShells())
			if (!shell.isDisposed() && shell.getText().contains(titulo))
				n++;
		return n;
	}

	static void esperar(BooleanSupplier condicion, long ms) {
		Display display = Display.getCurrent();
		long limite = System.currentTimeMillis() + ms;
		while (!condicion.getAsBoolean() && System.currentTimeMillis() < limite) {
			if (!display.readAndDispatch()) {
				display.timerExec(20, () -> {});
				display.sleep();
			}
		}
		while (display.readAndDispatch());
	}

	/** Waits for the task queue to empty and the status bar to settle. */
	static void esperarTareas() {
		esperar(() -> E2500TaskManager.INSTANCE.manager.getNumberOfTasks() == 0, 30000);
		esperar(() -> false, 1000);
	}

	/** A press and release of the left button at (x, y) of the control. */
	static void clic(Control control, int x, int y) {
		for (int tipo : new int[] { SWT.MouseDown, SWT.MouseUp }) {
			Event e = new Event();
			e.button = 1;
			e.x = x;
			e.y = y;
			control.notifyListeners(tipo, e);
		}
	}

	/** A click on the ribbon button with the text, among the visible ribbons under the composite. */
	static void pulsar(Composite raiz, String texto) {
		if (!pulsado(raiz, texto))
			throw new AssertionError("sin boton " + texto);
	}

	private static boolean pulsado(Composite raiz, String texto) {
		for (Control hijo : raiz.getChildren()) {
			if (hijo instanceof RibbonTabFolder) {
				if (hijo.isVisible())
					for (RibbonTab tab : ((RibbonTabFolder) hijo).getTabs())
						for (RibbonGroup grupo : tab.getGroups())
							for (AbstractRibbonGroupItem item : grupo.getItems())
								if (item instanceof RibbonButton && texto.equals(((RibbonButton) item).getText())) {
									Rectangle r = item.getBounds();
									clic(hijo, r.x + r.width / 2, r.y + r.height / 2);
									return true;
								}
			} else if (hijo instanceof Composite && pulsado((Composite) hijo, texto)) {
				return true;
			}
		}
		return false;
	}

	/** The texts of every label under the composite, joined by new lines. */
	static String textos(Composite raiz) {
		StringBuilder texto = new StringBuilder();
		for (Control hijo : raiz.getChildren()) {
			if (hijo instanceof Label)
				texto.append(((Label) hijo).getText()).append('\n');
			if (hijo instanceof Composite)
				texto.append(textos((Composite) hijo));
		}
		return texto.toString();
	}

	/** The first control of the type under the composite. */
	static <C extends Control> C buscar(Composite raiz, Class<C> tipo) {
		for (Control hijo : raiz.getChildren()) {
			if (tipo.isInstance(hijo))
				return tipo.cast(hijo);
			if (hijo instanceof Composite) {
				C c = buscar((Composite) hijo, tipo);
				if (c != null)
					return c;
			}
		}
		return null;
	}

	static File carpeta(String nombre) throws IOException {
		return Files.createTempDirectory(nombre).toFile();
	}

	/**
	 * Answers the next GTK file chooser (DirectoryDialog or FileDialog) with the path, as a user
	 * does once it shows: home folder (Alt+Home), location bar (Ctrl+L), the path pasted (typing
	 * races the chooser's completion), Enter; Escape if it is still open 10 s later, so a test
	 * never hangs on it. SWT announces the
	 * chooser's own event loop with PreExternalEventDispatch and its end with
	 * PostExternalEventDispatch. Call it on the UI thread right before the flow opens the chooser.
	 */
	static void responderSelectorDeArchivos(final String ruta) throws AWTException {
		final Robot robot = new Robot();
		final Display display = Display.getCurrent();
		final AtomicInteger estado = new AtomicInteger();
		final Clipboard portapapeles = new Clipboard(display);
		portapapeles.setContents(new Object[] { ruta }, new Transfer[] { TextTransfer.getInstance() });
		final Listener abierto = e -> estado.compareAndSet(0, 1);
		display.addListener(SWT.PreExternalEventDispatch, abierto);
		display.addListener(SWT.PostExternalEventDispatch, new Listener() {
			public void handleEvent(Event e) {
				estado.set(2);
				portapapeles.dispose();
				display.removeListener(SWT.PreExternalEventDispatch, abierto);
				display.removeListener(SWT.PostExternalEventDispatch, this);
			}
		});
		Thread hilo = new Thread("F4 teclado") {
			public void run() {
				try {
					for (int i = 0; i < 300 && estado.get() == 0; i++)
						robot.delay(100);
					if (estado.get() != 1)
						return;
					robot.delay(1000);
					robot.mouseMove(400, 300);
					teclas(robot, KeyEvent.VK_ALT, KeyEvent.VK_HOME);
					robot.delay(500);
					teclas(robot, KeyEvent.VK_CONTROL, KeyEvent.VK_L);
					teclas(robot, KeyEvent.VK_CONTROL, KeyEvent.VK_A);
					teclas(robot, KeyEvent.VK_CONTROL, KeyEvent.VK_V);
					robot.delay(500);
					teclas(robot, KeyEvent.VK_ENTER);
					for (int i = 0; i < 100 && estado.get() == 1; i++)
						robot.delay(100);
					if (estado.get() == 1)
						teclas(robot, KeyEvent.VK_ESCAPE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		hilo.setDaemon(true);
		hilo.start();
	}

	private static void teclas(Robot robot, int... codigos) {
		for (int codigo : codigos)
			robot.keyPress(codigo);
		for (int i = codigos.length - 1; i >= 0; i--)
			robot.keyRelease(codigos[i]);
		robot.delay(30);
	}
}
