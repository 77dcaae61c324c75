package com.zenvetec.e2500.uitest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zenvetec.e2500.dao.actions.TemplateActions;
import com.zenvetec.ui.dialogs.configuracion.ConfigurarPlantillaDialog;
import com.zenvetec.ui.dialogs.configuracion.NuevaPlantillaDialogo;
import com.zenvetec.ui.widgets.CoolSlider;
import com.elsanex.designer.viewer.ReportViewer;
import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;
import com.richclientgui.toolbox.button.CoolButton;

import dominio.Template;

import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;

/**
 * K10: "Plantilla CFDI Impreso": a new template from an .e3k file (a zip holding the template,
 * plantilla.php, and its preview, plantilla.pdf), its preview with zoom, changing it from another
 * .e3k file picked in the file chooser, and deleting it.
 */
public class ConfigurarPlantillaTest {

	private static final String FORMATO = "K6 PLANTILLA";

	private Template template;
	private Clipboard portapapeles;
	private Robot teclado;
	private String checksum;

	@Test
	public void nuevaVistaPreviaCambiarYEliminar() throws Exception {
		File carpeta = Files.createTempDirectory("k6plantillas").toFile();
		final File uno = e3k(new File(carpeta, "uno.e3k"), "uno", true);
		final File dos = e3k(new File(carpeta, "dos.e3k"), "dos", true);
		final File mala = e3k(new File(carpeta, "mala.e3k"), "mala", false);
		portapapeles = new Clipboard(Display.getCurrent());
		try {
			new Guion().paso(new Guion.Paso() {
				public boolean ejecutar() {
					ConfigurarPlantillaDialog d = Guion.dialogo(ConfigurarPlantillaDialog.class);
					if (d == null)
						return false;
					Guion.clic(Guion.boton(d.getShell(), "Nueva Plantilla"));
					return true;
				}
			}).paso(new Guion.Paso() {
				public boolean ejecutar() {
					NuevaPlantillaDialogo n = Guion.dialogo(NuevaPlantillaDialogo.class);
					if (n == null)
						return false;
					// A file without the preview is refused.
					n.getFormato().setText("k6 plantilla");
					n.getPlantilla().setText(mala.getAbsolutePath());
					Guion.clic(Guion.boton(n.getShell(), "Aceptar"));
					return true;
				}
			}).paso(new Guion.Paso() {
				public boolean ejecutar() {
					NuevaPlantillaDialogo n = Guion.dialogo(NuevaPlantillaDialogo.class);
					assertEquals("Escoja un archivo de plantillas valido", n.getErrorMessage());
					assertEquals(FORMATO, n.getFormato().getText());
					n.getPlantilla().setText(uno.getAbsolutePath());
					Guion.clic(Guion.boton(n.getShell(), "Aceptar"));
					return true;
				}
			}).paso(Guion.responder("Cambios en la configuración", "reiniciar el conector", "Aceptar")).paso(new Guion.Paso() {
				public boolean ejecutar() throws Exception {
					// The new template is listed; selecting it shows its preview.
					ConfigurarPlantillaDialog d = Guion.dialogo(ConfigurarPlantillaDialog.class);
					template = enLista(d);
					if (template == null)
						return false;
					checksum = template.getChecksum();
					d.getTableViewer().setSelection(new StructuredSelection(template), true);
					return true;
				}
			}).paso(new Guion.Paso() {
				public boolean ejecutar() throws Exception {
					ConfigurarPlantillaDialog d = Guion.dialogo(ConfigurarPlantillaDialog.class);
					if (!visor(d).hasDocument())
						return false;
					assertEquals(1, visor(d).getPageCount());
					assertEquals(1.0, visor(d).getZoom(), 0.001);
					Guion.clic(Guion.buscar(d.getShell(), CoolButton.class));
					return true;
				}
			}).paso(new Guion.Paso() {
				public boolean ejecutar() throws Exception {
					// The zoom-in button moves the slider to the next step, 150%.
					ConfigurarPlantillaDialog d = Guion.dialogo(ConfigurarPlantillaDialog.class);
					if (visor(d).getZoom() != 1.5)
						return false;
					assertEquals(150.0, Guion.buscar(d.getShell(), CoolSlider.class).getValue(), 0.001);
					assertTrue(Guion.textoDe(d.getShell()).contains("150%"));
					// Made before the native file chooser opens: without a keyboard robot the test
					// stops here rather than leave the chooser open.
					teclado = new Robot();
					teclado.setAutoDelay(20);
					Guion.clic(Guion.boton(d.getShell(), "Cambiar Plantilla"));
					return true;
				}
			}).paso(new Guion.Paso() {
				int pulsaciones;

				public boolean ejecutar() throws Exception {
					// The file chooser is native: the path is pasted into its location field
					// (Ctrl+L, Ctrl+V, Enter), again while it does not take it, then Escape.
					if (Guion.ventana("Cambios en la configuración") != null)
						return true;
					pulsaciones++;
					if (pulsaciones % 20 == 10) {
						portapapeles.setContents(new Object[] { dos.getAbsolutePath() }, new Transfer[] { TextTransfer.getInstance() });
						teclear("CONTROL+L", "CONTROL+V", "ENTER");
					} else if (pulsaciones == 300) {
						teclear("ESCAPE");
						throw new AssertionError("the file chooser did not take the path");
					}
					return false;
				}
			}).paso(Guion.responder("Cambios en la configuración", "reiniciar el conector", "Aceptar")).paso(new Guion.Paso() {
				public boolean ejecutar() throws Exception {
					Template guardada = buscar();
					assertNotNull(guardada);
					assertFalse(checksum.equals(guardada.getChecksum()));
					assertEquals(new String(contenido("dos", "php"), StandardCharsets.UTF_8),
							new String(java.util.Base64.getDecoder().decode(guardada.getPlantilla()), StandardCharsets.UTF_8));
					ConfigurarPlantillaDialog d = Guion.dialogo(ConfigurarPlantillaDialog.class);
					Guion.clic(Guion.boton(d.getShell(), "Eliminar Plantilla"));
					return true;
				}
			}).paso(Guion.responder("Eliminar plantilla", "irreversible", "Si")).paso(new Guion.Paso() {
				public boolean ejecutar() {
					ConfigurarPlantillaDialog d = Guion.dialogo(ConfigurarPlantillaDialog.class);
					assertEquals(null, enLista(d));
					Guion.clic(Guion.boton(d.getShell(), "Cerrar"));
					return true;
				}
			}).ejecutar("com.zenvetec.e2500.commands.configurarPlantilla").terminar();

			assertFalse(TemplateActions.INSTANCE.existsById(FORMATO));
		} finally {
			portapapeles.dispose();
			Template resto = buscar();
			if (resto != null)
				TemplateActions.INSTANCE.delete(resto);
			for (File f : carpeta.listFiles())
				f.delete();
			carpeta.delete();
		}
	}

	private static Template buscar() {
		for (Template t : TemplateActions.INSTANCE.getAll())
			if (FORMATO.equals(t.getFormato()))
				return t;
		return null;
	}

	private static Template enLista(ConfigurarPlantillaDialog d) {
		for (Object o : (List<?>) d.getTableViewer().getInput())
			if (FORMATO.equals(((Template) o).getFormato()))
				return (Template) o;
		return null;
	}

	private static ReportViewer visor(ConfigurarPlantillaDialog d) throws Exception {
		Field campo = ConfigurarPlantillaDialog.class.getDeclaredField("reportViewer");
		campo.setAccessible(true);
		return (ReportViewer) campo.get(d);
	}

	/**
	 * Presses keys through the X server, as a keyboard does, since a native dialog gets no SWT
	 * events. Each argument is a key or keys pressed together ("CONTROL+L"), named as KeyEvent
	 * names them without "VK_".
	 */
	private void teclear(String... teclas) throws Exception {
		for (String tecla : teclas) {
			String[] juntas = tecla.split("\\+");
			for (String junta : juntas)
				teclado.keyPress(KeyEvent.class.getField("VK_" + junta).getInt(null));
			for (int i = juntas.length - 1; i >= 0; i--)
				teclado.keyRelease(KeyEvent.class.getField("VK_" + juntas[i]).getInt(null));
		}
	}

	private static byte[] contenido(String nombre, String tipo) throws Exception {
		if (tipo.equals("php"))
			return ("<?php /* plantilla " + nombre + " */ ?>").getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		Document documento = new Document();
		PdfWriter.getInstance(documento, pdf);
		documento.open();
		documento.add(new Paragraph("Vista previa de la plantilla " + nombre));
		documento.close();
		return pdf.toByteArray();
	}

	/** An .e3k file: the template and, when conVista, its PDF preview. */
	static File e3k(File archivo, String nombre, boolean conVista) throws Exception {
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archivo))) {
			zip.putNextEntry(new ZipEntry("plantilla.php"));
			zip.write(contenido(nombre, "php"));
			if (conVista) {
				zip.putNextEntry(new ZipEntry("plantilla.pdf"));
				zip.write(contenido(nombre, "pdf"));
			}
		}
		return archivo;
	}
}
