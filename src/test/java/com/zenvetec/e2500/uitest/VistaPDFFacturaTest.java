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
import com.pfcomponents.grid.TreeListRow;
import com.pfcomponents.grid.TreeListView;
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
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Scrollable;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * F4 the preview window of an invoice ("Ver Documento"): the PDF with its pages and zoom, the XML
 * and the cancellation receipt, print, export and e-mail; one window per folio.
 */
public class VistaPDFFacturaTest {

	private static final String VER = "com.zenvetec.e2500.commands.verCFDI";

	@Test
	public void muestraElPdfConSusPaginasYZoomYLosXml() throws Throwable {
		byte[] pdf = ApoyoF4.pdf("Factura F4 4401");
		Invoice f = ApoyoF4.factura("F4-VER-4401", Constants.FACTURA_CANCELADA, System.currentTimeMillis(), pdf, true);
		Shell ventana = abrir(f);
		try {
			VistaPreviaFacturaComposite vista = ApoyoF4.buscar(ventana, VistaPreviaFacturaComposite.class);
			Text pagina = ApoyoF4.buscar(vista, Text.class);
			assertEquals(2, vista.getDocument().getNumPages());
			assertTrue(ApoyoF4.textos(vista), ApoyoF4.textos(vista).contains("de 2"));
			assertEquals("1", pagina.getText());
			// plus, minus, previous, first, next, last
			List<CoolButton> botones = botones(vista);
			ApoyoF4.clic(botones.get(4), 1, 1);
			ApoyoF4.esperar(() -> "2".equals(pagina.getText()), 3000);
			assertEquals("2", pagina.getText());
			ApoyoF4.clic(botones.get(3), 1, 1);
			ApoyoF4.esperar(() -> "1".equals(pagina.getText()), 3000);
			assertEquals("1", pagina.getText());
			ApoyoF4.foto("pdf");

			CoolSlider zoom = ApoyoF4.buscar(vista, CoolSlider.class);
			ApoyoF4.clic(botones.get(0), 1, 1);
			ApoyoF4.esperar(() -> false, 300);
			assertEquals(150, zoom.getValue(), 0);
			assertTrue(ApoyoF4.textos(vista).contains("150%"));
			ApoyoF4.pulsar(ventana, "Ajustar al Ancho\nde la P\u00e1gina");
			ApoyoF4.esperar(() -> false, 300);
			// the page (612 points wide) fills the viewer but for a 10-pixel margin each side
			double ancho = (((Scrollable) vista.getReportViewerControl()).getClientArea().width - 20) * 100.0 / 612;
			assertEquals(Math.min(ancho, 200), zoom.getValue(), 1);
			ApoyoF4.foto("ancho");
			ApoyoF4.pulsar(ventana, "Vista\nal 100%");
			ApoyoF4.esperar(() -> false, 300);
			assertEquals(100, zoom.getValue(), 0);
			assertTrue(ApoyoF4.textos(vista).contains("100%"));

			StyledText xml = ApoyoF4.buscar(ventana, StyledText.class);
			ApoyoF4.pulsar(ventana, "Ver\n XML");
			ApoyoF4.esperar(() -> xml.isVisible(), 3000);
			assertTrue(xml.getText(), xml.getText().contains("UUID=\"" + f.getUuid() + "\""));
			assertTrue(xml.getText(), xml.getText().contains("<cfdi:Receptor rfc=\"FCU040404F44\"/>"));
			assertFalse(vista.isVisible());
			ApoyoF4.foto("xml");
			ApoyoF4.pulsar(ventana, "Ver\n PDF");
			ApoyoF4.esperar(() -> vista.isVisible(), 3000);
			ApoyoF4.pulsar(ventana, "Ver XML\ndel Acuse");
			ApoyoF4.esperar(() -> xml.isVisible(), 3000);
			assertTrue(xml.getText(), xml.getText().contains("<UUID>" + f.getUuid() + "</UUID>"));
			assertTrue(xml.getText(), xml.getText().contains("<EstatusUUID>201</EstatusUUID>"));
			ApoyoF4.foto("acuse");
		} finally {
			ventana.close();
		}
	}

	@Test
	public void exportaElParYAbreElCorreo() throws Throwable {
		byte[] pdf = ApoyoF4.pdf("Factura F4 4402");
		Invoice f = ApoyoF4.factura("F4-VER-4402", Constants.FACTURA_AUTORIZADA, System.currentTimeMillis(), pdf, false);
		Shell ventana = abrir(f);
		try {
			File carpeta = ApoyoF4.carpeta("fcuatrover");
			ApoyoF4.responderSelectorDeArchivos(carpeta.getPath());
			ApoyoF4.pulsar(ventana, "Exportar\na Archivo");
			assertArrayEquals(pdf, Files.readAllBytes(new File(carpeta, f.getUuid() + ".pdf").toPath()));
			assertEquals(f.getXml(), new String(Files.readAllBytes(new File(carpeta, f.getUuid() + ".xml").toPath()), StandardCharsets.UTF_8));

			final boolean[] correo = new boolean[1];
			ApoyoF4.alAbrir("Enviar Por Correo", shell -> {
				correo[0] = true;
				ApoyoF4.foto("correo");
			});
			ApoyoF4.pulsar(ventana, "Enviar\nPor correo");
			ApoyoF4.esperar(() -> correo[0] || ApoyoF4.fallo != null, 25000);
			ApoyoF4.revisar();
			assertTrue(correo[0]);
		} finally {
			ventana.close();
		}
	}

	@Test
	public void sinImpresoraLoAvisa() throws Throwable {
		assumeTrue(PrinterJob.getPrinterJob().getPrintService() == null);
		Invoice f = ApoyoF4.factura("F4-VER-4403", Constants.FACTURA_AUTORIZADA, System.currentTimeMillis(), ApoyoF4.pdf("Factura F4 4403"), false);
		Shell ventana = abrir(f);
		try {
			final boolean[] aviso = new boolean[1];
			ApoyoF4.alAbrir("No hay impresoras configuradas", shell -> {
				aviso[0] = true;
				ApoyoF4.foto("impresora");
			});
			ApoyoF4.pulsar(ventana, "Imprimir\nPDF");
			ApoyoF4.esperar(() -> aviso[0] || ApoyoF4.fallo != null, 25000);
			ApoyoF4.revisar();
			assertTrue(aviso[0]);
		} finally {
			ventana.close();
		}
	}

	@Test
	public void unaVentanaPorFolioQueSeReabreAlCerrarla() throws Throwable {
		Invoice f = ApoyoF4.factura("F4-VER-4404", Constants.FACTURA_AUTORIZADA, System.currentTimeMillis(), ApoyoF4.pdf("Factura F4 4404"), false);
		String titulo = "Vista PDF/XML CFDI:" + f.getUuid();
		Shell ventana = abrir(f);
		try {
			ApoyoF4.comando(VER);
			ApoyoF4.esperar(() -> false, 500);
			assertEquals(1, ApoyoF4.shells(titulo));
			ApoyoF4.pulsar(ventana, "Cerrar\nVista Previa");
			ApoyoF4.esperar(() -> ventana.isDisposed(), 3000);
			assertTrue(ventana.isDisposed());
			assertFalse(TableView.getCurrentTableFacturas().facturaEnVistaPrevia(f));
			// reopened with a double-click on its row
			TreeListView grid = TableView.getCurrentTableFacturas().getViewer().getTable();
			for (TreeListRow fila : grid.getRows())
				if (fila.getData() == f) {
					Event e = new Event();
					e.button = 1;
					e.x = 60;
					e.y = fila.getBounds().y + fila.getBounds().height / 2;
					grid.notifyListeners(SWT.MouseDoubleClick, e);
				}
			ApoyoF4.esperar(() -> ApoyoF4.shell(titulo) != null, 5000);
			Shell otra = ApoyoF4.shell(titulo);
			assertNotNull(otra);
			assertTrue(TableView.getCurrentTableFacturas().facturaEnVistaPrevia(f));
			otra.close();
			assertTrue(otra.isDisposed());
			assertFalse(TableView.getCurrentTableFacturas().facturaEnVistaPrevia(f));
		} finally {
			if (!ventana.isDisposed())
				ventana.close();
		}
	}

	/** "Ver Documento" on the invoice, and the window once its PDF shows. */
	private static Shell abrir(Invoice f) throws Exception {
		ApoyoF4.seleccionar(f);
		ApoyoF4.comando(VER);
		String titulo = "Vista PDF/XML CFDI:" + f.getUuid();
		ApoyoF4.esperar(() -> ApoyoF4.shell(titulo) != null, 5000);
		Shell ventana = ApoyoF4.shell(titulo);
		assertNotNull(titulo, ventana);
		VistaPreviaFacturaComposite vista = ApoyoF4.buscar(ventana, VistaPreviaFacturaComposite.class);
		ApoyoF4.esperar(() -> vista.getReportViewerControl().isVisible(), 10000);
		assertTrue(vista.getReportViewerControl().isVisible());
		return ventana;
	}

	private static List<CoolButton> botones(VistaPreviaFacturaComposite vista) {
		List<CoolButton> botones = new ArrayList<CoolButton>();
		for (Control c : ApoyoF4.buscar(vista, CoolSlider.class).getParent().getChildren())
			if (c instanceof CoolButton)
				botones.add((CoolButton) c);
		return botones;
	}
}
