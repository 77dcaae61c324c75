package com.zenvetec.e2500.uitest;

import com.zenvetec.e2500.dao.DbManager;
import com.zenvetec.e2500.dao.actions.InvoiceActions;
import com.zenvetec.e2500.dao.actions.IssuerActions;
import com.zenvetec.e2500.dao.actions.ParametrosActions;
import com.zenvetec.e2500.task.E2500TaskManager;
import com.zenvetec.e2500.ui.TableView;
import com.zenvetec.e2500.ui.treelistview.facturas.FacturaCollectionWithRequisites;
import com.zenvetec.ui.widgets.ColorCombo;
import com.pfcomponents.common.widgets.ButtonEx;
import com.pfcomponents.grid.TreeListRow;
import com.pfcomponents.grid.TreeListView;

import dominio.Invoice;
import dominio.InvoiceExtra;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.services.IEvaluationService;

/**
 * What the F7-F9 tests share: invoices as the connector leaves them (row in Invoice, XML and PDF
 * in InvoiceExtra), shown and selected in the invoice table, commands run as the ribbon runs them,
 * and answering the dialogs they open.
 */
class ApoyoF7 {

	/** Interaction with a shell opened inside a blocking flow; failures are kept for the test. */
	interface Accion {
		void con(Shell shell) throws Throwable;
	}

	static Throwable fallo;

	static Invoice factura(String folioErp, String folio, Integer estado, String rfc, String xml, byte[] pdf) {
		ParametrosActions.INSTANCE.createOrUpdateParam(ParametrosActions.CONFIG_GUARDAR_COMPROBANTE_IMPRESO_DB, "S", "Comprobantes en la base de datos");
		Invoice invoice = new Invoice();
		invoice.setFolioErp(folioErp);
		invoice.setEmisor(IssuerActions.INSTANCE.getDefaultIssuerKey());
		invoice.setSerie("A");
		invoice.setFolio(folio);
		invoice.setUuid("6F3E2A10-1B2C-4D5E-8F90-0000000" + folio);
		invoice.setDate(System.currentTimeMillis());
		invoice.setState(estado);
		invoice.setEnviado("N");
		invoice.setClientName("Cliente " + folioErp);
		invoice.setClientRfc(rfc);
		invoice.setDocumentName("Factura");
		invoice.setXmlName("A" + folio + ".xml");
		invoice.setImporte(new BigDecimal("1234.56"));
		invoice.setMoneda("MXN");
		InvoiceActions.INSTANCE.createOrUpdate(invoice);
		InvoiceExtra extra = new InvoiceExtra();
		extra.setId(folioErp);
		extra.setXml(xml);
		extra.setPdf(pdf);
		DbManager.getInstance().createOrUpdate(extra);
		return InvoiceActions.INSTANCE.getByFolioERP(folioErp);
	}

	/** A stamped CFDI 3.2 as the connector stores it. */
	static String xml(String folio) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<cfdi:Comprobante xmlns:cfdi=\"http://www.sat.gob.mx/cfd/3\" version=\"3.2\" serie=\"A\" folio=\"" + folio + "\""
				+ " fecha=\"2014-03-05T10:20:30\" noCertificado=\"00001000000202529199\" subTotal=\"1064.28\""
				+ " total=\"1234.56\" tipoDeComprobante=\"ingreso\">"
				+ "<cfdi:Emisor rfc=\"EPR010101AB1\" nombre=\"Empresa de Prueba SA de CV\"/>"
				+ "<cfdi:Receptor rfc=\"XAXX010101000\"/>"
				+ "<cfdi:Complemento><tfd:TimbreFiscalDigital xmlns:tfd=\"http://www.sat.gob.mx/TimbreFiscalDigital\""
				+ " version=\"1.0\" UUID=\"6F3E2A10-1B2C-4D5E-8F90-0000000" + folio + "\" FechaTimbrado=\"2014-03-05T10:21:00\""
				+ " selloCFD=\"abc\" noCertificadoSAT=\"00001000000104886185\" selloSAT=\"def\"/></cfdi:Complemento>"
				+ "</cfdi:Comprobante>";
	}

	/** Shows the invoices in the invoice table, as TreeListViewFacturas loads them, and selects them. */
	static void seleccionar(Invoice... facturas) {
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
	 * event loop is running then); the shell is closed afterwards if the action left it open.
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

	static Shell shell(String titulo) {
		for (Shell shell : Display.getCurrent().getShells())
			if (!shell.isDisposed() && shell.isVisible() && shell.getText().contains(titulo))
				return shell;
		return null;
	}

	/** Rethrows what went wrong inside an alAbrir action. */
	static void revisar() throws Throwable {
		Throwable t = fallo;
		fallo = null;
		if (t != null)
			throw t;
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

	/**
	 * Waits for the task queue to empty, then for the status bar's loading bar to fold away (a
	 * 500 ms animation that must not outlive the workbench).
	 */
	static void esperarTareas() {
		esperar(() -> E2500TaskManager.INSTANCE.manager.getNumberOfTasks() == 0, 30000);
		esperar(() -> false, 1000);
	}

	/** A ButtonEx with the text, clicked with the mouse. */
	static void clic(Composite raiz, String texto) {
		ButtonEx boton = botonEx(raiz, texto);
		if (boton == null)
			throw new AssertionError("sin boton " + texto);
		Event e = new Event();
		e.button = 1;
		e.x = 3;
		e.y = 3;
		boton.notifyListeners(SWT.MouseDown, e);
		e = new Event();
		e.button = 1;
		e.x = 3;
		e.y = 3;
		boton.notifyListeners(SWT.MouseUp, e);
	}

	/** A plain SWT button with the text, pressed. */
	static void presionar(Composite raiz, String texto) {
		Button boton = buscar(raiz, Button.class, texto);
		if (boton == null)
			throw new AssertionError("sin boton " + texto);
		boton.notifyListeners(SWT.Selection, new Event());
	}

	/** The first control of the type under the composite (with the text, for buttons, when given). */
	static <C extends Control> C buscar(Composite raiz, Class<C> tipo, String texto) {
		for (Control hijo : raiz.getChildren()) {
			if (tipo.isInstance(hijo) && (texto == null || (hijo instanceof Button && texto.equals(((Button) hijo).getText()))))
				return tipo.cast(hijo);
			if (hijo instanceof Composite) {
				C c = buscar((Composite) hijo, tipo, texto);
				if (c != null)
					return c;
			}
		}
		return null;
	}

	/**
	 * A click on the row of the grid that shows the element, in the column at x. A grid not
	 * painted yet (a hidden drop-down, without column header) has its rows one row height apart.
	 */
	static void clicFila(TreeListView grid, Object elemento, int x) {
		int indice = 0;
		for (TreeListRow fila : grid.getRows()) {
			if (fila.getData() == elemento) {
				Rectangle r = fila.getBounds();
				int y = r.height > 0 ? r.y + r.height / 2 : indice * grid.getRowHeight() + grid.getRowHeight() / 2;
				for (int tipo : new int[] { SWT.MouseDown, SWT.MouseUp }) {
					Event e = new Event();
					e.button = 1;
					e.x = x;
					e.y = y;
					grid.notifyListeners(tipo, e);
				}
				return;
			}
			indice++;
		}
		throw new AssertionError("sin fila para " + elemento);
	}

	/** Opens the colour combo's palette and clicks the swatch at the index (5 a row of 20 px). */
	static void elegirColor(ColorCombo combo, int indice) {
		Event e = new Event();
		e.button = 1;
		e.x = 3;
		e.y = 3;
		combo.notifyListeners(SWT.MouseDown, e);
		Canvas paleta = null;
		for (Shell popup : combo.getShell().getShells())
			if (popup.isVisible() && popup.getChildren().length == 1 && popup.getChildren()[0] instanceof Canvas)
				paleta = (Canvas) popup.getChildren()[0];
		if (paleta == null)
			throw new AssertionError("sin paleta de colores");
		e = new Event();
		e.button = 1;
		e.x = 2 + (indice % 5) * 20 + 8;
		e.y = 2 + (indice / 5) * 20 + 8;
		paleta.notifyListeners(SWT.MouseUp, e);
	}

	private static ButtonEx botonEx(Composite raiz, String texto) {
		for (Control hijo : raiz.getChildren()) {
			if (hijo instanceof ButtonEx && texto.equals(((ButtonEx) hijo).getText()))
				return (ButtonEx) hijo;
			if (hijo instanceof Composite) {
				ButtonEx b = botonEx((Composite) hijo, texto);
				if (b != null)
					return b;
			}
		}
		return null;
	}
}
