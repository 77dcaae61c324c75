/*
 * Setters fill a row keyed by the same folio as Invoice.folioErp, and Invoice's getPdf, getXml and
 * getXmlCanceled read the columns back by that folio.
 */
package dominio;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * Archivos de una factura guardados en la base de datos: PDF, XML y acuse de cancelacion. El id
 * es el folio del ERP de la factura. Se lee solo por proyecciones (InvoiceActions).
 */
@Entity
public class InvoiceExtra {

	@Id
	private String id;

	private byte[] pdf;

	private String xml;

	private String xmlCanceled;

	public void setId(String id) {
		this.id = id;
	}

	public void setPdf(byte[] pdf) {
		this.pdf = pdf;
	}

	public void setXml(String xml) {
		this.xml = xml;
	}

	public void setXmlCanceled(String xmlCanceled) {
		this.xmlCanceled = xmlCanceled;
	}
}
