/*
 * Parses the CFDI's document once, in the constructor, and keeps four values that the getters
 * return unchanged. Elements are found by namespace and local name anywhere in the tree, so the
 * prefix used in the XML does not matter, and only the first match counts. A missing attribute
 * reads as null. The issue date is parsed into a Calendar, while the stamp date is kept as text.
 */
package com.zenvetec.cfdi;

import java.io.Reader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads the data shown about an invoice from a CFDI 3.2: the issuer's certificate number and the
 * issue date of cfdi:Comprobante, and the stamp (tfd:TimbreFiscalDigital 1.0) with its UUID.
 * Whatever the XML lacks, or a CFDI without a document, reads as null.
 */
public class CFDIReader {
	private static final String CFDI_NAMESPACE = "http://www.sat.gob.mx/cfd/3";
	private static final String TFD_NAMESPACE = "http://www.sat.gob.mx/TimbreFiscalDigital";

	private String uuid;
	private String noCertificado;
	private Calendar fechaEmision;
	private TimbreFiscalDigital timbreFiscalDigital;

	public CFDIReader(CFDI cfdi) {
		// A missing CFDI or document leaves all four fields null without throwing.
		if (cfdi == null || cfdi.getDocument() == null) {
			return;
		}
		try {
			Reader reader = cfdi.getDocument().newReader();
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			// A document with a DOCTYPE declaration fails to parse and, like any other parse
			// error, leaves the fields null.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = factory.newDocumentBuilder().parse(new InputSource(reader));

			Element comprobante = first(doc, CFDI_NAMESPACE, "Comprobante");
			if (comprobante != null) {
				noCertificado = attribute(comprobante, "noCertificado");
				fechaEmision = fecha(attribute(comprobante, "fecha"));
			}
			Element timbre = first(doc, TFD_NAMESPACE, "TimbreFiscalDigital");
			// uuid and the stamp are set only when the stamp element exists, so both are null for
			// an unstamped CFDI.
			if (timbre != null) {
				uuid = attribute(timbre, "UUID");
				timbreFiscalDigital = new TimbreFiscalDigital(attribute(timbre, "noCertificadoSAT"),
						attribute(timbre, "FechaTimbrado"));
			}
		} catch (Exception e) {
			// an unreadable document leaves every field null
		}
	}

	/**
	 * The stamp's UUID (folio fiscal), or null when the CFDI is not stamped.
	 */
	public String getUUID() {
		return uuid;
	}

	/**
	 * The issuer's certificate number (attribute noCertificado).
	 */
	public String getNoCertificado() {
		return noCertificado;
	}

	/**
	 * The issue date (attribute fecha, local time without zone).
	 */
	public Calendar getFechaEmision() {
		return fechaEmision;
	}

	/**
	 * The stamp, or null when the CFDI is not stamped.
	 */
	public TimbreFiscalDigital getTimbreFiscalDigital() {
		return timbreFiscalDigital;
	}

	private static Element first(Document doc, String namespace, String name) {
		NodeList nodes = doc.getElementsByTagNameNS(namespace, name);
		// getElementsByTagNameNS lists matches in document order, and the first one is taken.
		return nodes.getLength() > 0 ? (Element) nodes.item(0) : null;
	}

	private static String attribute(Element element, String name) {
		// hasAttribute tells a missing attribute apart from one that is present, so a missing one
		// reads as null.
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	private static Calendar fecha(String value) {
		if (value == null) {
			return null;
		}
		try {
			Calendar calendar = new GregorianCalendar();
			// Parsed in the default time zone from date and time down to seconds with no zone.
			// Text after the seconds is ignored, and text that does not match gives null.
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(value));
			return calendar;
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * The stamp's data as written in the XML.
	 */
	public static class TimbreFiscalDigital {
		private final String noCertificadoSAT;
		private final String fechaTimbrado;

		/**
		 * Package-private, so only this reader creates stamps.
		 */
		TimbreFiscalDigital(String noCertificadoSAT, String fechaTimbrado) {
			this.noCertificadoSAT = noCertificadoSAT;
			this.fechaTimbrado = fechaTimbrado;
		}

		public String getNoCertificadoSAT() {
			return noCertificadoSAT;
		}

		public String getFechaTimbrado() {
			return fechaTimbrado;
		}
	}
}
