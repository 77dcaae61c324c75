/*
 * UI tests for the invoice preview window. They call Display.getCurrent(), so they must run on the
 * UI thread, as TestApplication's runTests does. Each test builds an invoice with Fixture, and
 * abrir selects it, fires the verCFDI command and waits for the shell titled with the invoice UUID
 * and for its PDF viewer to show. The tests then drive buttons, ribbon entries, keys and dialogs
 * through Pantalla, and close the window in a finally block so a failed assertion does not leave
 * it open for the next test. Each esperar is followed by an assertion, since its own return value
 * is not used.
 */
package com.zenvetec.e2500.uitest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import com.zenvetec.e2500.ui.TableView;
import com.zenvetec.ui.dialogs.facturas.VistaPreviaFacturaComposite;
import com.zenvetec.ui.widgets.CoolSlider;
import com.richclientgui.toolbox.button.CoolButton;

import dominio.Constants;
import dominio.Invoice;

import java.awt.print.PrinterJob;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Scrollable;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * The preview window of an invoice ("Ver Documento"): the PDF with its pages and zoom, the XML
 * and the cancellation receipt, print, export and e-mail; one window per folio.
 */
public class VistaPDFFacturaTest {

	/**
	 * The command id that Pantalla.comando fires to open the preview of the selected invoice;
	 * abrir and the one-window test both use it.
	 */
	private static final String VER = "com.zenvetec.e2500.commands.verCFDI";
	/**
	 * The receiver RFC for every invoice in this class; the first test looks for it verbatim in
	 * the Receptor element of the XML.
	 */
	private static final String RFC = "FCU040404F44";

	@Test
	public void muestraElPdfConSusPaginasYZoomYLosXml() throws Throwable {
		byte[] pdf = Fixture.pdf("Factura F4 4401");
		// Only this test passes true as the last argument, and only this test opens the receipt
		// XML further down.
		Invoice f = Fixture.factura("F4-VER-4401", Constants.FACTURA_CANCELADA, System.currentTimeMillis(), RFC, pdf, true);
		Shell ventana = abrir(f);
		try {
			VistaPreviaFacturaComposite vista = Pantalla.buscar(ventana, VistaPreviaFacturaComposite.class);
			Text pagina = Pantalla.buscar(vista, Text.class);
			// The PDF from Fixture.pdf is expected to have two pages, so the page label reads "de
			// 2" and the page field starts at "1".
			assertEquals(2, vista.getDocument().getNumPages());
			assertTrue(Pantalla.textos(vista), Pantalla.textos(vista).contains("de 2"));
			assertEquals("1", pagina.getText());
			// plus, minus, previous, first, next, last
			List<CoolButton> botones = botones(vista);
			Pantalla.clic(botones.get(4), 1, 1);
			Pantalla.esperar(() -> "2".equals(pagina.getText()), 3000);
			assertEquals("2", pagina.getText());
			Pantalla.clic(botones.get(3), 1, 1);
			Pantalla.esperar(() -> "1".equals(pagina.getText()), 3000);
			assertEquals("1", pagina.getText());

			CoolSlider zoom = Pantalla.buscar(vista, CoolSlider.class);
			// One press on index 0 is expected to give 150%. procesar gives the UI 300 ms to apply
			// it before the slider and the label are read.
			Pantalla.clic(botones.get(0), 1, 1);
			Pantalla.procesar(300);
			assertEquals(150, zoom.getValue(), 0);
			assertTrue(Pantalla.textos(vista).contains("150%"));
			Pantalla.pulsarCinta(ventana, "Ajustar al Ancho\nde la P\u00e1gina");
			Pantalla.procesar(300);
			// the page (612 points wide) fills the viewer but for a 10-pixel margin each side
			double ancho = (((Scrollable) vista.getReportViewerControl()).getClientArea().width - 20) * 100.0 / 612;
			assertEquals(Math.min(ancho, 200), zoom.getValue(), 1);
			Pantalla.pulsarCinta(ventana, "Vista\nal 100%");
			Pantalla.procesar(300);
			assertEquals(100, zoom.getValue(), 0);
			assertTrue(Pantalla.textos(vista).contains("100%"));

			// One StyledText shows both the invoice XML and the receipt XML. It is looked up
			// before the ribbon press, so it already exists while hidden.
			StyledText xml = Pantalla.buscar(ventana, StyledText.class);
			Pantalla.pulsarCinta(ventana, "Ver\n XML");
			Pantalla.esperar(() -> xml.isVisible(), 3000);
			assertTrue(xml.getText(), xml.getText().contains("UUID=\"" + f.getUuid() + "\""));
			assertTrue(xml.getText(), xml.getText().contains("<cfdi:Receptor rfc=\"FCU040404F44\"/>"));
			// The PDF and XML views take turns, so showing the XML must hide the viewer.
			assertFalse(vista.isVisible());
			Pantalla.pulsarCinta(ventana, "Ver\n PDF");
			Pantalla.esperar(() -> vista.isVisible(), 3000);
			Pantalla.pulsarCinta(ventana, "Ver XML\ndel Acuse");
			Pantalla.esperar(() -> xml.isVisible(), 3000);
			// The receipt XML carries the UUID as an element rather than an attribute; the test
			// expects EstatusUUID 201 in it.
			assertTrue(xml.getText(), xml.getText().contains("<UUID>" + f.getUuid() + "</UUID>"));
			assertTrue(xml.getText(), xml.getText().contains("<EstatusUUID>201</EstatusUUID>"));
		} finally {
			ventana.close();
		}
	}

	@Test
	public void exportaElParYAbreElCorreo() throws Throwable {
		byte[] pdf = Fixture.pdf("Factura F4 4402");
		Invoice f = Fixture.factura("F4-VER-4402", Constants.FACTURA_AUTORIZADA, System.currentTimeMillis(), RFC, pdf, false);
		Shell ventana = abrir(f);
		try {
			// A new temporary folder, so files left by an earlier run cannot satisfy the
			// assertions.
			File carpeta = Files.createTempDirectory("fcuatrover").toFile();
			// The chooser's answer is set up before the press. The export is expected to write
			// <uuid>.pdf and <uuid>.xml into this folder.
			Pantalla.responderSelectorDeArchivos(carpeta.getPath());
			Pantalla.pulsarCinta(ventana, "Exportar\na Archivo");
			assertArrayEquals(pdf, Files.readAllBytes(new File(carpeta, f.getUuid() + ".pdf").toPath()));
			// The PDF is compared byte for byte, and the XML as UTF-8 text against getXml.
			assertEquals(f.getXml(), new String(Files.readAllBytes(new File(carpeta, f.getUuid() + ".xml").toPath()), StandardCharsets.UTF_8));

			final boolean[] correo = new boolean[1];
			// The handler is registered by shell title before the press that opens the mail
			// dialog. It only records that the shell appeared, and terminar runs after the press,
			// before the flag is checked.
			Pantalla.Dialogos dialogos = new Pantalla.Dialogos();
			dialogos.cuando("Enviar Por Correo", shell -> correo[0] = true);
			Pantalla.pulsarCinta(ventana, "Enviar\nPor correo");
			dialogos.terminar();
			assertTrue(correo[0]);
		} finally {
			ventana.close();
		}
	}

	@Test
	public void sinImpresoraLoAvisa() throws Throwable {
		// The test runs only where Java finds no print service. Elsewhere the assumption skips it
		// instead of failing it.
		assumeTrue(PrinterJob.getPrinterJob().getPrintService() == null);
		Invoice f = Fixture.factura("F4-VER-4403", Constants.FACTURA_AUTORIZADA, System.currentTimeMillis(), RFC, Fixture.pdf("Factura F4 4403"), false);
		Shell ventana = abrir(f);
		try {
			final boolean[] aviso = new boolean[1];
			Pantalla.Dialogos dialogos = new Pantalla.Dialogos();
			dialogos.cuando("No hay impresoras configuradas", shell -> aviso[0] = true);
			Pantalla.pulsarCinta(ventana, "Imprimir\nPDF");
			dialogos.terminar();
			assertTrue(aviso[0]);
		} finally {
			ventana.close();
		}
	}

	@Test
	public void unaVentanaPorFolioQueSeReabreAlCerrarla() throws Throwable {
		Invoice f = Fixture.factura("F4-VER-4404", Constants.FACTURA_AUTORIZADA, System.currentTimeMillis(), RFC, Fixture.pdf("Factura F4 4404"), false);
		String titulo = "Vista PDF/XML CFDI:" + f.getUuid();
		Shell ventana = abrir(f);
		try {
			// Firing verCFDI again for the same invoice must not open a second window. ventanas
			// counts the live shells whose title contains this one and expects exactly 1.
			Pantalla.comando(VER);
			Pantalla.procesar(500);
			assertEquals(1, ventanas(titulo));
			Pantalla.pulsarCinta(ventana, "Cerrar\nVista Previa");
			Pantalla.esperar(() -> ventana.isDisposed(), 3000);
			assertTrue(ventana.isDisposed());
			// Closing the window also has to clear the table's record that this invoice is in
			// preview, or it could not be reopened.
			assertFalse(TableView.getCurrentTableFacturas().facturaEnVistaPrevia(f));
			// reopened with a double-click on its row
			Pantalla.clicFila(TableView.getCurrentTableFacturas().getViewer().getTable(), dato -> dato == f, 1, true);
			Pantalla.esperar(() -> Pantalla.shell(titulo) != null, 5000);
			Shell otra = Pantalla.shell(titulo);
			assertNotNull(otra);
			assertTrue(TableView.getCurrentTableFacturas().facturaEnVistaPrevia(f));
			// The assertions right after close expect the disposal and the cleared preview record
			// to happen within the call, with no event processing in between.
			otra.close();
			assertTrue(otra.isDisposed());
			assertFalse(TableView.getCurrentTableFacturas().facturaEnVistaPrevia(f));
		} finally {
			// On the normal path ventana is already disposed here, and Shell.close on a disposed
			// widget throws SWTException; this goes through Pantalla.cerrar instead.
			Pantalla.cerrar(ventana);
		}
	}

	@Test
	public void verDocumentoAbreLaVistaDeUnaGuardada() throws Throwable {
		Invoice f = Fixture.factura("F4-VER-4405", Constants.FACTURA_GUARDADA, System.currentTimeMillis(), RFC, Fixture.pdf("Cotizacion F4 4405"), false);
		// A saved document only has to open; abrir's own assertions are the whole test.
		abrir(f).close();
	}

	@Test
	public void unaPaginaQueNoExisteDejaLaPaginaActual() throws Throwable {
		Invoice f = Fixture.factura("F4-VER-4406", Constants.FACTURA_AUTORIZADA, System.currentTimeMillis(), RFC, Fixture.pdf("Factura F4 4406"), false);
		Shell ventana = abrir(f);
		try {
			Text pagina = Pantalla.buscar(Pantalla.buscar(ventana, VistaPreviaFacturaComposite.class), Text.class);
			// teclear posts OS-level events, which go to the active shell's focused control, so
			// both the shell and the field must have focus first.
			ventana.forceActive();
			pagina.setFocus();
			// Selecting all makes the typed 7 replace "1" instead of being appended to it.
			pagina.selectAll();
			teclear('7');
			Pantalla.esperar(() -> "7".equals(pagina.getText()), 3000);
			assertEquals("7", pagina.getText());
			// Enter on page 7 of a two-page PDF is expected to put the field back to the current
			// page, 1.
			teclear(SWT.CR);
			Pantalla.esperar(() -> "1".equals(pagina.getText()), 3000);
			assertEquals("1", pagina.getText());
		} finally {
			ventana.close();
		}
	}

	/** A key pressed and released on the keyboard, as the window with the focus gets it. */
	private static void teclear(char tecla) {
		// The same char serves as both character and keyCode, which works for a digit and for
		// SWT.CR alike. KeyDown then KeyUp make one keystroke.
		for (int tipo : new int[] { SWT.KeyDown, SWT.KeyUp }) {
			Event e = new Event();
			e.type = tipo;
			e.character = tecla;
			e.keyCode = tecla;
			// Display.getCurrent() is null off the UI thread, so this and ventanas only work
			// there.
			Display.getCurrent().post(e);
		}
	}

	/** "Ver Documento" on the invoice, and the window once its PDF shows. */
	private static Shell abrir(Invoice f) throws Exception {
		// The invoice is selected before the command is fired, and the window is then found by the
		// UUID in its title.
		Fixture.seleccionar(f);
		Pantalla.comando(VER);
		String titulo = "Vista PDF/XML CFDI:" + f.getUuid();
		Pantalla.esperar(() -> Pantalla.shell(titulo) != null, 5000);
		Shell ventana = Pantalla.shell(titulo);
		assertNotNull(titulo, ventana);
		VistaPreviaFacturaComposite vista = Pantalla.buscar(ventana, VistaPreviaFacturaComposite.class);
		// Loading the PDF may take up to 10 s. The viewer control becoming visible is the sign
		// that it has loaded.
		Pantalla.esperar(() -> vista.getReportViewerControl().isVisible(), 10000);
		assertTrue(vista.getReportViewerControl().isVisible());
		return ventana;
	}

	/**
	 * contains rather than equals, so a title with extra text around the folio still counts;
	 * disposed shells are skipped.
	 */
	private static int ventanas(String titulo) {
		int n = 0;
		for (Shell shell : Display.getCurrent().getShells())
			if (!shell.isDisposed() && shell.getText().contains(titulo))
				n++;
		return n;
	}

	private static List<CoolButton> botones(VistaPreviaFacturaComposite vista) {
		List<CoolButton> botones = new ArrayList<CoolButton>();
		// The navigation and zoom buttons are expected to be siblings of the CoolSlider under one
		// parent. Any other sibling is dropped by the instanceof test, and the list keeps child
		// order.
		for (Control c : Pantalla.buscar(vista, CoolSlider.class).getParent().getChildren())
			if (c instanceof CoolButton)
				botones.add((CoolButton) c);
		return botones;
	}
}
