/*
 * Checks CFDIReader on a small invoice XML built from pieces: the header with issuer and receiver,
 * an optional stamp complement, and the closing tag. This lets one header serve both the stamped
 * and the unstamped cases.
 */
package com.zenvetec.cfdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.SimpleDateFormat;

import org.junit.Test;

public class CFDIReaderTest {

	/**
	 * Has no closing tag, so TIMBRE can go between it and FIN.
	 */
	private static final String COMPROBANTE =
			"<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<cfdi:Comprobante xmlns:cfdi=\"http://www.sat.gob.mx/cfd/3\" version=\"3.2\""
			+ " fecha=\"2014-03-05T10:20:30\" noCertificado=\"00001000000202529199\" subTotal=\"1064.28\""
			+ " total=\"1234.56\" tipoDeComprobante=\"ingreso\">"
			+ "<cfdi:Emisor rfc=\"AAA010101AAA\" nombre=\"Empresa de Prueba\"/>"
			+ "<cfdi:Receptor rfc=\"XAXX010101000\"/>";
	private static final String TIMBRE =
			"<cfdi:Complemento><tfd:TimbreFiscalDigital xmlns:tfd=\"http://www.sat.gob.mx/TimbreFiscalDigital\""
			+ " version=\"1.0\" UUID=\"6F3E2A10-1B2C-4D5E-8F90-0123456789AB\" FechaTimbrado=\"2014-03-05T10:21:00\""
			+ " selloCFD=\"abc\" noCertificadoSAT=\"00001000000104886185\" selloSAT=\"def\"/></cfdi:Complemento>";
	private static final String FIN = "</cfdi:Comprobante>";

	@Test
	public void readsIssuerCertificateAndIssueDate() {
		CFDIReader reader = new CFDIReader(CFDI.cfdiFromXML(COMPROBANTE + TIMBRE + FIN));
		assertEquals("00001000000202529199", reader.getNoCertificado());
		// Formatted in the default zone, so the check expects the parsed date to hold the same
		// wall-clock time as the zone-less fecha attribute.
		assertEquals("2014-03-05 10:20:30",
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(reader.getFechaEmision().getTime()));
	}

	@Test
	public void readsTheStamp() {
		CFDIReader reader = new CFDIReader(CFDI.cfdiFromXML(COMPROBANTE + TIMBRE + FIN));
		assertEquals("6F3E2A10-1B2C-4D5E-8F90-0123456789AB", reader.getUUID());
		assertEquals("00001000000104886185", reader.getTimbreFiscalDigital().getNoCertificadoSAT());
		// The stamp date comes back as the attribute text, unparsed.
		assertEquals("2014-03-05T10:21:00", reader.getTimbreFiscalDigital().getFechaTimbrado());
	}

	@Test
	public void unstampedHasNoStampNorUUID() {
		CFDIReader reader = new CFDIReader(CFDI.cfdiFromXML(COMPROBANTE + FIN));
		// Without the complement, both come back null rather than throwing, while the header
		// fields still read normally.
		assertNull(reader.getTimbreFiscalDigital());
		assertNull(reader.getUUID());
		assertEquals("00001000000202529199", reader.getNoCertificado());
	}
}
