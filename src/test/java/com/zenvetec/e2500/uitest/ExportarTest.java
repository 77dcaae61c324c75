/*
 * Runs the "Guardar en Archivos" command on selected invoices after queuing the folder as the
 * chooser's answer. It then waits for files in the temporary folder and compares them with the
 * stored PDF bytes and XML text. The first test mixes four invoice states and expects exactly four
 * files: the PDF and XML of the authorised invoice and of the cancelled one. The second test turns
 * the PDF path into a directory so that only the XML can be written, and reads the failure from
 * the task error dialog.
 */
package com.zenvetec.e2500.uitest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dominio.Constants;
import dominio.Invoice;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * "Guardar en Archivos": the PDF and XML of the selected invoices, named by their UUID, in the
 * folder the user picks; only authorised or cancelled invoices; files that could not be written
 * are listed in the task error dialog.
 */
public class ExportarTest {

	private static final String EXPORTAR = "com.zenvetec.e2500.commands.exportar";
	private static final String RFC = "FCU040404F44";

	@Test
	public void guardaSoloLasAutorizadasYCanceladas() throws Throwable {
		long ahora = System.currentTimeMillis();
		byte[] pdf1 = Fixture.pdf("Factura F4 4501");
		byte[] pdf2 = Fixture.pdf("Factura F4 4502");
		Invoice autorizada = Fixture.factura("F4-EXP-4501", Constants.FACTURA_AUTORIZADA, ahora, RFC, pdf1, false);
		Invoice cancelada = Fixture.factura("F4-EXP-4502", Constants.FACTURA_CANCELADA, ahora, RFC, pdf2, true);
		Invoice guardada = Fixture.factura("F4-EXP-4503", Constants.FACTURA_GUARDADA, ahora, RFC, Fixture.pdf("Factura F4 4503"), false);
		Invoice error = Fixture.factura("F4-EXP-4504", Constants.FACTURA_ERROR, ahora, RFC, Fixture.pdf("Factura F4 4504"), false);
		File carpeta = Files.createTempDirectory("fcuatroexp").toFile();
		Fixture.seleccionar(autorizada, cancelada, guardada, error);

		Pantalla.responderSelectorDeArchivos(carpeta.getPath());
		Pantalla.comando(EXPORTAR);
		// Waits up to 20000 ms for at least four entries, then for the tasks, so the count below
		// also catches any extra file.
		Pantalla.esperar(() -> carpeta.list().length >= 4, 20000);
		Pantalla.esperarTareas();

		// The PDF is compared byte for byte, the XML as UTF-8 text.
		assertArrayEquals(pdf1, Files.readAllBytes(new File(carpeta, autorizada.getUuid() + ".pdf").toPath()));
		assertEquals(autorizada.getXml(), leer(new File(carpeta, autorizada.getUuid() + ".xml")));
		assertArrayEquals(pdf2, Files.readAllBytes(new File(carpeta, cancelada.getUuid() + ".pdf").toPath()));
		assertEquals(cancelada.getXml(), leer(new File(carpeta, cancelada.getUuid() + ".xml")));
		// Exactly four: nothing was written for the saved or the error invoice.
		assertEquals(4, carpeta.list().length);
		assertFalse(new File(carpeta, guardada.getUuid() + ".pdf").exists());
		assertFalse(new File(carpeta, error.getUuid() + ".pdf").exists());
	}

	@Test
	public void listaLosArchivosQueNoSePudieronEscribir() throws Throwable {
		Invoice f = Fixture.factura("F4-EXP-4505", Constants.FACTURA_AUTORIZADA, System.currentTimeMillis(), RFC, Fixture.pdf("Factura F4 4505"), false);
		File carpeta = Files.createTempDirectory("fcuatroerr").toFile();
		File ocupado = new File(carpeta, f.getUuid() + ".pdf");
		Fixture.seleccionar(f);
		Pantalla.ocuparAlElegir(ocupado);
		Pantalla.responderSelectorDeArchivos(carpeta.getPath());
		Pantalla.comando(EXPORTAR);
		Shell errores = Pantalla.erroresDeTareas(ocupado);
		try {
			String texto = Pantalla.textos(errores);
			assertTrue(texto, texto.contains("Guardar en Archivos"));
			// The plural message lists each path that failed, starting on a new line.
			assertTrue(texto, texto.contains("Los siguientes archivos no fueron creados:\n" + ocupado.getAbsolutePath()));
			// The XML was written, so it is not among the failures.
			assertFalse(texto, texto.contains(f.getUuid() + ".xml"));
			// The directory is still in place, so the PDF write did not replace it.
			assertTrue(ocupado.isDirectory());
			assertTrue(new File(carpeta, f.getUuid() + ".xml").isFile());
		} finally {
			errores.close();
			Pantalla.esperarTareas();
		}
	}

	private static String leer(File archivo) throws Exception {
		return new String(Files.readAllBytes(archivo.toPath()), StandardCharsets.UTF_8);
	}
}
