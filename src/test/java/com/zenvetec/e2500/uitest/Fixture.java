/*
 * Seeds a fresh test database with one issuer and gives the user "admin" the series A and B. It
 * also offers helpers for the other UI tests. factura writes an invoice row with its stored XML,
 * PDF and optional cancellation receipt, and xml and acuse build those documents from the
 * invoice's folio, client RFC and UUID. fechaEnElFiltro picks a time from the filter bar's current
 * range, and seleccionar puts invoices into the visible invoice table and selects them. guardar
 * and restaurar snapshot parameter values and write them back. recargada is static state shared by
 * every test class in the run.
 */
package com.zenvetec.e2500.uitest;

import com.zenvetec.e2500.dao.DbManager;
import com.zenvetec.e2500.dao.actions.InvoiceActions;
import com.zenvetec.e2500.dao.actions.IssuerActions;
import com.zenvetec.e2500.dao.actions.ParametrosActions;
import com.zenvetec.e2500.dao.actions.UsuarioActions;
import com.zenvetec.e2500.ui.TableView;
import com.zenvetec.e2500.ui.filtros.FiltroFacturas;
import com.zenvetec.e2500.ui.filtros.query.QueryFiltroRangoFechas;
import com.zenvetec.e2500.ui.treelistview.facturas.FacturaCollectionWithRequisites;
import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

import dominio.Invoice;
import dominio.InvoiceExtra;
import dominio.Issuer;
import dominio.Usuario;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.jface.viewers.StructuredSelection;

/**
 * The rows every UI test starts from, in the fresh database of the test run: one issuer, and the
 * administrator with the series "A" and "B". Each test class adds what its job needs, with the
 * helpers below: invoices as the connector leaves them, shown and selected in the invoice table,
 * and parameters saved to put back.
 */
public class Fixture {

	public static void seed() {
		// The issuer is created only when the list is empty, so running seed again adds no second
		// issuer.
		if (IssuerActions.INSTANCE.getIssuerList().isEmpty()) {
			Issuer issuer = new Issuer();
			issuer.setName("Empresa de Prueba SA de CV");
			issuer.setRfc("EPR010101AB1");
			issuer.setCountry("México");
			IssuerActions.INSTANCE.createOrUpdate(issuer);
		}
		// A user "admin" must already exist, because the result is used with no null check. Its
		// series list is replaced on every call, not merged.
		Usuario admin = UsuarioActions.INSTANCE.getByUsuario("admin");
		admin.setSeriesArray(new ArrayList<String>(Arrays.asList("A", "B")));
		UsuarioActions.INSTANCE.createOrUpdate(admin);
	}

	/**
	 * An invoice of serie A as the connector leaves it: a row in Invoice, its stamped XML and its
	 * PDF (none when null) in InvoiceExtra and, when asked, the cancellation receipt. The folio is
	 * what follows the last '-' of the ERP folio.
	 */
	static Invoice factura(String folioErp, Integer estado, long fecha, String rfc, byte[] pdf, boolean conAcuse) {
		// Every call sets this parameter to "S" before any row is written, so invoices made here
		// always run with that setting on.
		ParametrosActions.INSTANCE.createOrUpdateParam(ParametrosActions.CONFIG_GUARDAR_COMPROBANTE_IMPRESO_DB, "S", "Comprobantes en la base de datos");
		Invoice invoice = new Invoice();
		invoice.setFolioErp(folioErp);
		invoice.setEmisor(IssuerActions.INSTANCE.getDefaultIssuerKey());
		invoice.setSerie("A");
		// "F7-INF-7101" gives folio "7101". With no '-', lastIndexOf returns -1 and the whole ERP
		// folio becomes the folio.
		invoice.setFolio(folioErp.substring(folioErp.lastIndexOf('-') + 1));
		// The folio must be numeric or parseLong throws. It is zero-padded to 12 digits, so folio
		// 7101 gives a UUID ending in "000000007101".
		invoice.setUuid("F4F4F4F4-0000-4000-8000-" + String.format("%012d", Long.parseLong(invoice.getFolio())));
		invoice.setDate(fecha);
		invoice.setState(estado);
		invoice.setEnviado("N");
		invoice.setClientName("Cliente " + folioErp);
		invoice.setClientRfc(rfc);
		invoice.setDocumentName("Factura");
		invoice.setXmlName("A" + invoice.getFolio() + ".xml");
		invoice.setImporte(new BigDecimal("1160.00"));
		invoice.setMoneda("MXN");
		// The Invoice row is saved first, and InvoiceExtra is then keyed by the same ERP folio.
		InvoiceActions.INSTANCE.createOrUpdate(invoice);
		InvoiceExtra extra = new InvoiceExtra();
		extra.setId(folioErp);
		extra.setPdf(pdf);
		extra.setXml(xml(invoice));
		// xml and acuse read the folio, client RFC and UUID, so they must run after those setters
		// above.
		extra.setXmlCanceled(conAcuse ? acuse(invoice) : null);
		DbManager.getInstance().createOrUpdate(extra);
		// The method returns the row read back from the database, not the local object, so callers
		// see what was actually stored.
		return InvoiceActions.INSTANCE.getByFolioERP(folioErp);
	}

	/** A real two-page PDF, as the connector stores the printed invoice. */
	static byte[] pdf(String texto) throws Exception {
		ByteArrayOutputStream salida = new ByteArrayOutputStream();
		Document documento = new Document(PageSize.LETTER);
		PdfWriter.getInstance(documento, salida);
		documento.open();
		documento.add(new Paragraph(texto));
		// The newPage call between the two paragraphs is what makes the document two pages long.
		documento.newPage();
		documento.add(new Paragraph(texto + " (hoja 2)"));
		documento.close();
		return salida.toByteArray();
	}

	/** The stamped CFDI 3.2 of the invoice, on one line (a mail sends its line ends as CR LF). */
	static String xml(Invoice f) {
		// Only the folio, receptor RFC and UUID come from the invoice; everything else is fixed.
		// The emitter RFC and name match the issuer that seed creates, and the two certificate
		// numbers are the ones InformacionComprobanteTest expects.
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<cfdi:Comprobante xmlns:cfdi=\"http://www.sat.gob.mx/cfd/3\" version=\"3.2\" serie=\"A\" folio=\"" + f.getFolio() + "\""
				+ " fecha=\"2014-03-05T10:20:30\" noCertificado=\"00001000000202529199\" subTotal=\"1000.00\" total=\"1160.00\" tipoDeComprobante=\"ingreso\">"
				+ "<cfdi:Emisor rfc=\"EPR010101AB1\" nombre=\"Empresa de Prueba SA de CV\"/>"
				+ "<cfdi:Receptor rfc=\"" + f.getClientRfc() + "\"/>"
				+ "<cfdi:Complemento><tfd:TimbreFiscalDigital xmlns:tfd=\"http://www.sat.gob.mx/TimbreFiscalDigital\" version=\"1.0\""
				+ " UUID=\"" + f.getUuid() + "\" FechaTimbrado=\"2014-03-05T10:21:00\" selloCFD=\"abc\" noCertificadoSAT=\"00001000000104886185\" selloSAT=\"def\"/></cfdi:Complemento>"
				+ "</cfdi:Comprobante>";
	}

	/** The SAT's cancellation receipt. */
	static String acuse(Invoice f) {
		// The receipt carries the same UUID as xml, so the receipt and the stamped XML name the
		// same invoice.
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Acuse Fecha=\"2014-03-06T09:00:00\" RfcEmisor=\"EPR010101AB1\">"
				+ "<Folios><UUID>" + f.getUuid() + "</UUID><EstatusUUID>201</EstatusUUID></Folios></Acuse>";
	}

	/** A moment inside the date range the invoice filter bar holds now (now, without one). */
	static long fechaEnElFiltro() {
		QueryFiltroRangoFechas rango = FiltroFacturas.getInstance().getQuery().getRangoFechas();
		// With a range set, the result is one hour (3600000 ms) after its start; with no range, it
		// is the current time.
		return rango == null ? System.currentTimeMillis() : rango.inicio.getTimeInMillis() + 3600000L;
	}

	/**
	 * The field is static, so the initial wait in seleccionar happens once per JVM across all test
	 * classes.
	 */
	private static boolean recargada;

	/**
	 * Shows the invoices in the invoice table, as TreeListViewFacturas loads them, and selects
	 * them. The table reloads itself one second after the window opens; the first call lets that
	 * reload pass first.
	 */
	static void seleccionar(Invoice... facturas) {
		// The 2500 ms wait is longer than the one-second delay, so the automatic reload is over
		// and cannot replace the collection set below.
		if (!recargada)
			Pantalla.procesar(2500);
		recargada = true;
		// With all six constructor arguments null, the collection holds just the invoices added
		// next.
		FacturaCollectionWithRequisites coleccion = new FacturaCollectionWithRequisites(null, null, null, null, null, null);
		coleccion.addAll(Arrays.asList(facturas));
		TableView tabla = TableView.getCurrentTableFacturas();
		tabla.setFacturas(coleccion);
		// The selection is set after setFacturas, so the viewer already holds these elements.
		tabla.getViewer().setSelection(new StructuredSelection(facturas));
	}

	/** The values of the issuer's parameters, to put back with restaurar. */
	static Map<Integer, String> guardar(Integer... ids) {
		// LinkedHashMap keeps the order of the ids, so restaurar writes the values back in that
		// same order.
		Map<Integer, String> valores = new LinkedHashMap<Integer, String>();
		for (Integer id : ids)
			valores.put(id, ParametrosActions.INSTANCE.getParamOrEmpty(id));
		return valores;
	}

	/**
	 * Each value is written back with an empty description through createOrUpdateParam.
	 */
	static void restaurar(Map<Integer, String> valores) {
		for (Map.Entry<Integer, String> valor : valores.entrySet())
			ParametrosActions.INSTANCE.createOrUpdateParam(valor.getKey(), valor.getValue(), "");
	}
}
