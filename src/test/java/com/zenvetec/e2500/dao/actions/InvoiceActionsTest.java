/*
 * Builds a fixed set of invoices once, under issuers 1 and 2, plus a user limited to series A and
 * B. It then checks which invoices getAllWithFilter returns for each filter and in what order.
 * Each test logs in as that user and compares the folioErp values joined newest first. The data
 * stays in the database shared with the other test classes.
 */
package com.zenvetec.e2500.dao.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenvetec.e2500.dao.BaseDatosPrueba;
import com.zenvetec.e2500.dao.DbManager;
import com.zenvetec.e2500.ui.filtros.query.QueryFiltro;
import com.zenvetec.e2500.ui.filtros.query.QueryFiltroRangoFechas;
import com.zenvetec.e2500.ui.filtros.query.QueryFiltroRangoFolios;

import dominio.Category;
import dominio.Constants;
import dominio.Cotizaciones;
import dominio.Invoice;
import dominio.Usuario;
import dominio.UsuarioSingleton;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Reglas de InvoiceActions.getAllWithFilter: emisor, series del usuario, cada filtro y el
 * paginado. El usuario "vendedor" tiene las series A y B; F5 es de la serie C y F6 de otro emisor.
 */
public class InvoiceActionsTest {

	private static Category cat1;
	private static Category cat2;

	@BeforeClass
	public static void preparar() throws Exception {
		BaseDatosPrueba.preparar();
		// Invoices take the issuer that is the default when they are created, which is how F6 ends
		// up under issuer 2 and is excluded everywhere.
		IssuerActions.INSTANCE.setDefaultIssuerKey(1);
		cat1 = new Category();
		cat1.setName("Urgente");
		cat2 = new Category();
		cat2.setName("Revisar");
		// Both categories are saved before the invoices that reference them.
		CategoryActions.INSTANCE.create(Arrays.asList(cat1, cat2));

		_factura("F1", "A", "101", 1, Constants.FACTURA_AUTORIZADA, "S", "Alfa SA", "AAA010101AAA", "Factura", cat1);
		_factura("F2", "A", "102", 2, Constants.FACTURA_CANCELADA, "N", "Beta", "BBB010101BBB", "Nota de Crédito", null);
		_factura("F3", "B", "103", 3, Constants.FACTURA_ERROR, "N", "Gamma", "CCC010101CCC", "Factura", null);
		_factura("F4", "B", "104", 4, Constants.FACTURA_AUTORIZADA, "S", "Alfa Dos", "DDD010101DDD", "Factura", cat2);
		_factura("F5", "C", "105", 5, Constants.FACTURA_AUTORIZADA, "N", "Alfa Tres", "EEE010101EEE", "Factura", null);
		// Day 40 rolls over to 9 April, so F7 is the newest invoice and falls outside the March
		// date range.
		_factura("F7", "A", "107", 40, Constants.FACTURA_AUTORIZADA, "N", "Delta", "FFF010101FFF", "Factura", null);
		IssuerActions.INSTANCE.setDefaultIssuerKey(2);
		_factura("F6", "A", "106", 6, Constants.FACTURA_AUTORIZADA, "N", "Alfa Otro Emisor", "GGG010101GGG", "Factura", null);
		// Restored to 1 so the filters below search issuer 1.
		IssuerActions.INSTANCE.setDefaultIssuerKey(1);

		Usuario vendedor = new Usuario();
		vendedor.setNombre("Vendedor");
		vendedor.setUsuario("vendedor");
		vendedor.setPassword("v");
		vendedor.setPerfil("Facturacion");
		vendedor.setSeriesArray(new ArrayList<String>(Arrays.asList("A", "B")));
		UsuarioActions.INSTANCE.createOrUpdate(vendedor);
	}

	/** Dia d de marzo de 2024 a mediodia (d > 31 cae en abril). */
	private static long _fecha(int dia) {
		// GregorianCalendar is lenient by default, so an overflowing day carries into the next
		// month; the time is local noon.
		return new GregorianCalendar(2024, Calendar.MARCH, dia, 12, 0).getTimeInMillis();
	}

	private static void _factura(String folioErp, String serie, String folio, int dia, Integer estado, String enviado,
			String cliente, String rfc, String documento, Category categoria) {
		Invoice invoice = new Invoice();
		invoice.setFolioErp(folioErp);
		invoice.setSerie(serie);
		invoice.setFolio(folio);
		invoice.setUuid("uuid-" + folioErp);
		invoice.setDate(_fecha(dia));
		invoice.setState(estado);
		invoice.setEnviado(enviado);
		invoice.setClientName(cliente);
		invoice.setClientRfc(rfc);
		invoice.setDocumentName(documento);
		invoice.setImporte(new BigDecimal("100.00"));
		invoice.setMoneda("MXN");
		invoice.setCategory(categoria);
		InvoiceActions.INSTANCE.create(invoice);
	}

	@Before
	public void entrarComoVendedor() {
		// Logs in before every test because UsuarioSingleton is shared with the other test
		// classes, which may have logged in as admin.
		assertTrue(UsuarioSingleton.INSTANCE.performLogin("vendedor", "v"));
	}

	@After
	public void emisorPorOmision() {
		IssuerActions.INSTANCE.setDefaultIssuerKey(1);
	}

	private static QueryFiltro _filtro() {
		// No filters and page -1; the tests show this returns every matching invoice unpaged.
		return new QueryFiltro(null, null, null, null, null, null, null, null, -1);
	}

	private static String _folios(QueryFiltro filtro) {
		StringBuilder folios = new StringBuilder();
		for (Invoice invoice : InvoiceActions.INSTANCE.getAllWithFilter(filtro)) {
			folios.append(invoice.getFolioErp()).append(' ');
		}
		return folios.toString().trim();
	}

	@Test
	public void sinFiltrosDaLasSeriesDelUsuarioDelEmisorActualDeLaMasNueva() {
		// F5 is left out by its series C and F6 by issuer 2; the rest come newest first.
		assertEquals("F7 F4 F3 F2 F1", _folios(_filtro()));
	}

	@Test
	public void lasSeriesElegidasSustituyenALasDelUsuario() {
		assertEquals("F4 F3", _folios(new QueryFiltro(null, null, null, new ArrayList<String>(Arrays.asList("B")), null,
				null, null, null, -1)));
		// An empty list matches nothing; unlike null, it does not fall back to the user's series.
		assertEquals("", _folios(new QueryFiltro(null, null, null, new ArrayList<String>(), null, null, null, null, -1)));
	}

	@Test
	public void rangoDeFechas() {
		QueryFiltroRangoFechas fechas = new QueryFiltroRangoFechas();
		fechas.inicio = new GregorianCalendar(2024, Calendar.MARCH, 1);
		fechas.fin = new GregorianCalendar(2024, Calendar.MARCH, 31, 23, 59, 59);
		assertEquals("F4 F3 F2 F1", _folios(new QueryFiltro(null, null, null, null, fechas, null, null, null, -1)));
	}

	@Test
	public void estados() {
		assertEquals("F2", _folios(new QueryFiltro(null, new ArrayList<Integer>(Arrays.asList(Constants.FACTURA_CANCELADA)),
				null, null, null, null, null, null, -1)));
	}

	@Test
	public void categoriasConNullIncluyeLasQueNoTienenCategoria() {
		ArrayList<Category> categorias = new ArrayList<Category>(Arrays.asList(null, cat1));
		// F1 matches cat1, and F2, F3 and F7 have no category; F4, with cat2, is dropped.
		assertEquals("F7 F3 F2 F1", _folios(new QueryFiltro(categorias, null, null, null, null, null, null, null, -1)));
		assertEquals("Urgente", InvoiceActions.INSTANCE.getByFolioERP("F1").getCategory().getName());
	}

	@Test
	public void busquedaRapidaEnClienteUuidYRfc() {
		// Alfa Tres (F5) and Alfa Otro Emisor (F6) match the text but are still removed by series
		// and issuer. The partial RFC BBB0101 finds F2.
		assertEquals("F4 F1", _folios(new QueryFiltro(null, null, null, null, null, null, null, "Alfa", -1)));
		assertEquals("F3", _folios(new QueryFiltro(null, null, null, null, null, null, null, "uuid-F3", -1)));
		assertEquals("F2", _folios(new QueryFiltro(null, null, null, null, null, null, null, "BBB0101", -1)));
	}

	@Test
	public void estadoDelEnvio() {
		// F1 and F4 were created with enviado "S", and F2, F3 and F7 with "N"; F5 is outside the
		// user's series.
		assertEquals("F4 F1", _folios(new QueryFiltro(null, null, null, null, null, null, Constants.ESTADO_ENVIADO, null, -1)));
		assertEquals("F7 F3 F2", _folios(new QueryFiltro(null, null, null, null, null, null, Constants.ESTADO_NO_ENVIADO, null, -1)));
	}

	@Test
	public void rangoDeFoliosConSoloDesdeBuscaEseFolio() {
		QueryFiltroRangoFolios folios = new QueryFiltroRangoFolios();
		folios.desde = "102";
		// With hasta still null, only folio 102 matches. Setting hasta on the same object then
		// makes the range 102 to 104, inclusive.
		assertEquals("F2", _folios(new QueryFiltro(null, null, null, null, null, folios, null, null, -1)));
		folios.hasta = "104";
		assertEquals("F4 F3 F2", _folios(new QueryFiltro(null, null, null, null, null, folios, null, null, -1)));
	}

	@Test
	public void tipoDeDocumentoPorDescripcion() {
		assertEquals("F2", _folios(new QueryFiltro(null, null, new ArrayList<String>(Arrays.asList("Nota de Crédito")), null,
				null, null, null, null, -1)));
	}

	@Test
	public void paginadoYConteos() {
		QueryFiltro filtro = new QueryFiltro(null, null, null, null, null, null, null, null, 1);
		filtro.setElementosPorPagina(2);
		// Pages count from 0: the five results F7 F4 | F3 F2 | F1 split into three pages of two,
		// and page 1 is F3 F2.
		assertEquals("F3 F2", _folios(filtro));
		assertEquals(Long.valueOf(3), InvoiceActions.INSTANCE.getNumberOfPagesForFilter(filtro));
		assertEquals(Long.valueOf(5), InvoiceActions.INSTANCE.countAllWithFilter(filtro));
	}

	@Test
	public void laEstacionDeServicioVieneDeLaCotizacion() {
		Cotizaciones cotizacion = new Cotizaciones();
		cotizacion.setFolioErp("F1");
		cotizacion.setEs("ES-01");
		DbManager.getInstance().create(cotizacion);
		Invoice[] facturas = InvoiceActions.INSTANCE.getAllWithFilter(_filtro());
		// Index 4 is the oldest of the five, F1, whose service station is taken from the quote
		// with the same folioErp.
		assertEquals("F1", facturas[4].getFolioErp());
		assertEquals("ES-01", facturas[4].getServiceStation());
	}
}
