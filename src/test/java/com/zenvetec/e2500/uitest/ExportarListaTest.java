/*
 * Exercises the "Exportar Lista" command. Three invoices are stored and the quick search is set so
 * that only two of them match. The dialog handler saves the list to Excel and then to PDF, queuing
 * the file chooser's answer before each button. The files are read back with POI and the iText
 * text extractor to check the matching invoices, the cancelled state and the long client name, and
 * the absence of the third invoice. The second test makes the target path unwritable, and the task
 * error dialog must name it.
 */
package com.zenvetec.e2500.uitest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenvetec.e2500.dao.actions.InvoiceActions;
import com.zenvetec.e2500.ui.filtros.FiltroFacturas;
import com.zenvetec.e2500.ui.filtros.SearchField;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import dominio.Constants;
import dominio.Invoice;
import dominio.IssuerSingleton;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** "Exportar Lista": the invoices the filter finds, as an Excel sheet and as a PDF. */
public class ExportarListaTest {

	private static final String RFC = "FCU040404F44";
	/**
	 * Wider than its column; the sheet and the PDF must hold it whole.
	 */
	private static final String CLIENTE = "ABARROTES LA ESPERANZA SA DE CV";

	@Test
	public void exportaLaListaFiltradaAExcelYPdf() throws Throwable {
		long fecha = Fixture.fechaEnElFiltro();
		Invoice f1 = Fixture.factura("F4-LIS-4601", Constants.FACTURA_AUTORIZADA, fecha, RFC, Fixture.pdf("Factura F4 4601"), false);
		// a name wider than its column is shown whole
		f1.setClientName(CLIENTE);
		// Saved again so that the export sees the new client name.
		InvoiceActions.INSTANCE.createOrUpdate(f1);
		Invoice f2 = Fixture.factura("F4-LIS-4602", Constants.FACTURA_CANCELADA, fecha, RFC, Fixture.pdf("Factura F4 4602"), true);
		// fuera has the same date and RFC as the others, so only the quick search below keeps it
		// out of the list.
		Invoice fuera = Fixture.factura("F4-LIS-4701", Constants.FACTURA_AUTORIZADA, fecha, RFC, Fixture.pdf("Factura F4 4701"), false);
		Pantalla.escribir(Pantalla.buscar(FiltroFacturas.getInstance(), SearchField.class).getTextControl(), "F4F4F4F4-0000-4000-8000-0000000046");
		// Final because the dialog lambda uses it.
		final File carpeta = Files.createTempDirectory("fcuatrolis").toFile();
		try {
			Pantalla.Dialogos dialogos = new Pantalla.Dialogos();
			dialogos.cuando("Exportar Lista de Facturas", shell -> {
				// The answer is queued before the button is pressed, since pressing opens the
				// chooser.
				Pantalla.responderSelectorDeArchivos(carpeta.getPath() + "/lista.xls");
				Pantalla.pulsar(shell, "Exportar a Excel");
				// Waits up to 15000 ms for the Excel file before queuing the PDF path, so the
				// Excel export cannot take the second answer.
				Pantalla.esperar(() -> new File(carpeta, "lista.xls").exists(), 15000);
				Pantalla.responderSelectorDeArchivos(carpeta.getPath() + "/lista.pdf");
				Pantalla.pulsar(shell, "Exportar a PDF");
			});
			dialogos.ejecutar("com.zenvetec.e2500.commands.exportarLista");
			Pantalla.esperarTareas();
		} finally {
			// Clears the search in finally so later tests start unfiltered.
			Pantalla.buscar(FiltroFacturas.getInstance(), SearchField.class).clean();
		}

		// Cells are joined with "|" so that an assertion can demand a whole cell: "|" + CLIENTE +
		// "|" holds only if the name sits uncut in a cell of its own.
		String hoja = "";
		try (HSSFWorkbook libro = new HSSFWorkbook(new FileInputStream(new File(carpeta, "lista.xls")))) {
			Sheet sheet = libro.getSheetAt(0);
			for (Row row : sheet)
				for (Cell cell : row)
					hoja += cell.toString() + "|";
		}
		assertTrue(hoja, hoja.contains("Relación de Facturas"));
		assertTrue(hoja, hoja.contains(f1.getUuid() + "|"));
		assertTrue(hoja, hoja.contains(f2.getUuid() + "|"));
		assertTrue(hoja, hoja.contains("Cancelada|"));
		assertTrue(hoja, hoja.contains("|" + CLIENTE + "|"));
		assertFalse(hoja, hoja.contains(fuera.getUuid()));

		PdfReader lector = new PdfReader(new File(carpeta, "lista.pdf").getPath());
		String pdf = new PdfTextExtractor(lector).getTextFromPage(1);
		// The short list fits on a single page.
		assertEquals(1, lector.getNumberOfPages());
		lector.close();
		// The PDF carries the issuer's name.
		assertTrue(pdf, pdf.contains(IssuerSingleton.INSTANCE.getIssuer().getName()));
		assertTrue(pdf, pdf.contains(f1.getUuid()));
		assertTrue(pdf, pdf.contains(f2.getUuid()));
		assertTrue(pdf, pdf.contains(CLIENTE));
		assertFalse(pdf, pdf.contains(fuera.getUuid()));
	}

	@Test
	public void unArchivoQueNoSePuedeEscribirLlegaAlDialogoDeErrores() throws Throwable {
		// Inside a fresh temporary folder; Pantalla.ocuparAlElegir blocks this path when it is
		// chosen.
		final File ocupado = new File(Files.createTempDirectory("fcuatrolis").toFile(), "lista.pdf");
		Pantalla.Dialogos dialogos = new Pantalla.Dialogos();
		dialogos.cuando("Exportar Lista de Facturas", shell -> {
			Pantalla.ocuparAlElegir(ocupado);
			Pantalla.responderSelectorDeArchivos(ocupado.getPath());
			Pantalla.pulsar(shell, "Exportar a PDF");
		});
		dialogos.ejecutar("com.zenvetec.e2500.commands.exportarLista");
		Shell errores = Pantalla.erroresDeTareas(ocupado);
		try {
			String texto = Pantalla.textos(errores);
			// The PDF export reports in the singular, followed by the absolute path.
			assertTrue(texto, texto.contains("El siguiente archivos no fue creado:\n" + ocupado.getAbsolutePath()));
		} finally {
			// The dialog is closed before waiting for tasks, so the wait is not held up by it.
			errores.close();
			Pantalla.esperarTareas();
		}
	}
}
