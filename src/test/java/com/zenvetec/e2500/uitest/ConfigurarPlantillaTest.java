/*
 * Exercises the print-template command from start to end against the template store. It imports a
 * template from a generated .e3k zip, shows its preview and zooms it, replaces it from a second
 * zip through the native file chooser, then deletes it. The helpers build the zips in a temporary
 * folder; buscar reads the store, enLista reads the dialog's own list, and visor reaches the
 * private preview viewer. Nested handlers are registered inside the outer one before the button
 * that opens each dialog is pressed. The finally block removes any leftover template and the
 * temporary files.
 */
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
import org.junit.Test;

/**
 * "Plantilla CFDI Impreso": a new template from an .e3k file (a zip holding the template,
 * plantilla.php, and its preview, plantilla.pdf), its preview with zoom, changing it from another
 * .e3k file picked in the file chooser, and deleting it.
 */
public class ConfigurarPlantillaTest {

	private static final String FORMATO = "K6 PLANTILLA";

	@Test
	public void nuevaVistaPreviaCambiarYEliminar() throws Exception {
		File carpeta = Files.createTempDirectory("k6plantillas").toFile();
		// uno and dos carry a preview, while mala lacks plantilla.pdf so the import must refuse
		// it.
		final File uno = e3k(new File(carpeta, "uno.e3k"), "uno", true);
		final File dos = e3k(new File(carpeta, "dos.e3k"), "dos", true);
		final File mala = e3k(new File(carpeta, "mala.e3k"), "mala", false);
		try {
			final Pantalla.Dialogos dialogos = new Pantalla.Dialogos();
			dialogos.cuando(ConfigurarPlantillaDialog.class, shell -> {
				ConfigurarPlantillaDialog d = (ConfigurarPlantillaDialog) shell.getData();
				dialogos.cuando(NuevaPlantillaDialogo.class, nueva -> {
					NuevaPlantillaDialogo n = (NuevaPlantillaDialogo) nueva.getData();
					// A file without the preview is refused.
					n.getFormato().setText("k6 plantilla");
					n.getPlantilla().setText(mala.getAbsolutePath());
					Pantalla.pulsar(nueva, "Aceptar");
					assertEquals("Escoja un archivo de plantillas valido", n.getErrorMessage());
					// Even after the refused accept, the field already shows the upper-cased name.
					assertEquals(FORMATO, n.getFormato().getText());
					n.getPlantilla().setText(uno.getAbsolutePath());
					dialogos.responder("Cambios en la configuración", "reiniciar el conector", "Aceptar");
					Pantalla.pulsar(nueva, "Aceptar");
				});
				Pantalla.pulsar(shell, "Nueva Plantilla");

				// The new template is listed; selecting it shows its preview.
				Template template = enLista(d);
				assertNotNull(template);
				// The checksum is kept so the change can be shown to replace the stored content.
				String checksum = template.getChecksum();
				d.getTableViewer().setSelection(new StructuredSelection(template), true);
				// The preview may not be ready right after selection, so this waits for the viewer
				// to hold a document. The PDF from contenido has a single paragraph, hence one
				// page at zoom 1.0.
				Pantalla.esperar("la vista previa", () -> visor(d).hasDocument());
				assertEquals(1, visor(d).getPageCount());
				assertEquals(1.0, visor(d).getZoom(), 0.001);

				// The zoom-in button moves the slider to the next step, 150%.
				Pantalla.clic(Pantalla.buscar(shell, CoolButton.class), 1, 1);
				Pantalla.esperar("el zoom al 150%", () -> visor(d).getZoom() == 1.5);
				assertEquals(150.0, Pantalla.buscar(shell, CoolSlider.class).getValue(), 0.001);
				assertTrue(Pantalla.textos(shell).contains("150%"));

				// The file chooser is native: it is answered from the keyboard.
				Pantalla.responderSelectorDeArchivos(dos.getAbsolutePath());
				String[] cambios = dialogos.responder("Cambios en la configuración", "reiniciar el conector", "Aceptar");
				Pantalla.pulsar(shell, "Cambiar Plantilla");
				Pantalla.esperar("el selector de archivos toma la ruta", () -> cambios[0] != null);
				Template guardada = buscar();
				assertNotNull(guardada);
				assertFalse(checksum.equals(guardada.getChecksum()));
				// The stored template is Base64 text; decoded, it must equal the plantilla.php
				// built for dos.
				assertEquals(new String(contenido("dos", "php"), StandardCharsets.UTF_8),
						new String(java.util.Base64.getDecoder().decode(guardada.getPlantilla()), StandardCharsets.UTF_8));

				dialogos.responder("Eliminar plantilla", "irreversible", "Si");
				Pantalla.pulsar(shell, "Eliminar Plantilla");
				assertEquals(null, enLista(d));
				Pantalla.pulsar(shell, "Cerrar");
			});
			dialogos.ejecutar("com.zenvetec.e2500.commands.configurarPlantilla");

			assertFalse(TemplateActions.INSTANCE.existsById(FORMATO));
		} finally {
			// Cleanup looks in the store rather than in the dialog, so a run that failed halfway
			// does not leave a template with this name for the next run.
			Template resto = buscar();
			if (resto != null)
				TemplateActions.INSTANCE.delete(resto);
			for (File f : carpeta.listFiles())
				f.delete();
			carpeta.delete();
		}
	}

	/**
	 * Scans every stored template and returns the first whose formato equals FORMATO, or null when
	 * there is none.
	 */
	private static Template buscar() {
		for (Template t : TemplateActions.INSTANCE.getAll())
			if (FORMATO.equals(t.getFormato()))
				return t;
		return null;
	}

	/**
	 * Reads the viewer's input list, so it reports what the dialog lists and not what the database
	 * holds. A non-Template element would throw ClassCastException.
	 */
	private static Template enLista(ConfigurarPlantillaDialog d) {
		for (Object o : (List<?>) d.getTableViewer().getInput())
			if (FORMATO.equals(((Template) o).getFormato()))
				return (Template) o;
		return null;
	}

	/**
	 * Reads the private reportViewer field by reflection. If the field is renamed, the lookup
	 * failure is rethrown as an AssertionError.
	 */
	private static ReportViewer visor(ConfigurarPlantillaDialog d) {
		try {
			Field campo = ConfigurarPlantillaDialog.class.getDeclaredField("reportViewer");
			campo.setAccessible(true);
			return (ReportViewer) campo.get(d);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * For "php" this returns a one-line PHP comment naming the template. Any other tipo yields a
	 * one-paragraph PDF built with iText.
	 */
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
		// try-with-resources closes the zip, which completes the archive before the test reads it.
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
