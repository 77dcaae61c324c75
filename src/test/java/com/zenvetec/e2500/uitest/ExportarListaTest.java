package com.zenvetec.e2500.uitest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenvetec.e2500.ui.filtros.FiltroFacturas;
import com.zenvetec.e2500.ui.filtros.SearchField;
import com.zenvetec.e2500.ui.filtros.query.QueryFiltro;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.pfcomponents.common.widgets.ButtonEx;

import dominio.Constants;
import dominio.Invoice;
import dominio.IssuerSingleton;

import java.io.File;
import java.io.FileInputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/** F6 "Exportar Lista": the invoices the filter finds, as an Excel sheet and as a PDF. */
public class ExportarListaTest {

	@Test
	public void exportaLaListaFiltradaAExcelYPdf() throws Throwable {
		QueryFiltro consulta = FiltroFacturas.getInstance().getQuery();
		long fecha = consulta.getRangoFechas() != null ? consulta.getRangoFechas().inicio.getTimeInMillis() + 3600000L : System.currentTimeMillis();
		Invoice f1 = ApoyoF4.factura("F4-LIS-4601", Constants.FACTURA_AUTORIZADA, fecha, ApoyoF4.pdf("Factura F4 4601"), false);
		Invoice f2 = ApoyoF4.factura("F4-LIS-4602", Constants.FACTURA_CANCELADA, fecha, ApoyoF4.pdf("Factura F4 4602"), true);
		Invoice fuera = ApoyoF4.factura("F4-LIS-4701", Constants.FACTURA_AUTORIZADA, fecha, ApoyoF4.pdf("Factura F4 4701"), false);
		Text busqueda = ApoyoF4.buscar(FiltroFacturas.getInstance(), SearchField.class).getTextControl();
		busqueda.setText("F4F4F4F4-0000-4000-8000-0000000046");
		busqueda.notifyListeners(SWT.KeyUp, new Event());
		final File carpeta = ApoyoF4.carpeta("fcuatrolis");
		try {
			ApoyoF4.alAbrir("Exportar Lista de Facturas", shell -> {
				ApoyoF4.foto("lista");
				ApoyoF4.responderSelectorDeArchivos(carpeta.getPath() + "/lista.xls");
				clic(shell, "Exportar a Excel");
				ApoyoF4.esperar(() -> new File(carpeta, "lista.xls").exists(), 15000);
				ApoyoF4.responderSelectorDeArchivos(carpeta.getPath() + "/lista.pdf");
				clic(shell, "Exportar a PDF");
			});
			ApoyoF4.comando("com.zenvetec.e2500.commands.exportarLista");
			ApoyoF4.revisar();
			ApoyoF4.esperarTareas();
		} finally {
			ApoyoF4.buscar(FiltroFacturas.getInstance(), SearchField.class).clean();
		}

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
		assertFalse(hoja, hoja.contains(fuera.getUuid()));

		PdfReader lector = new PdfReader(new File(carpeta, "lista.pdf").getPath());
		String pdf = new PdfTextExtractor(lector).getTextFromPage(1);
		assertEquals(1, lector.getNumberOfPages());
		lector.close();
		assertTrue(pdf, pdf.contains(IssuerSingleton.INSTANCE.getIssuer().getName()));
		assertTrue(pdf, pdf.contains(f1.getUuid()));
		assertTrue(pdf, pdf.contains(f2.getUuid()));
		assertFalse(pdf, pdf.contains(fuera.getUuid()));
	}

	/** A click on the ButtonEx with the text. */
	private static boolean clic(Composite raiz, String texto) {
		for (Control hijo : raiz.getChildren()) {
			if (hijo instanceof ButtonEx && texto.equals(((ButtonEx) hijo).getText())) {
				ApoyoF4.clic(hijo, 3, 3);
				return true;
			}
			if (hijo instanceof Composite && clic((Composite) hijo, texto))
				return true;
		}
		return false;
	}
}
