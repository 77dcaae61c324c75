package dominio;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Archivos de una factura guardados en la base de datos: PDF, XML y acuse de cancelacion. El id
 * es el folio del ERP de la factura. Se lee solo por proyecciones (InvoiceActions).
 */
@Entity
@Table(name = "InvoiceExtra")
public class InvoiceExtra {

	@Id
	private String id;

	private byte[] pdf;

	private String xml;

	private String xmlCanceled;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public byte[] getPdf() {
		return pdf;
	}

	public void setPdf(byte[] pdf) {
		this.pdf = pdf;
	}

	public String getXml() {
		return xml;
	}

	public void setXml(String xml) {
		this.xml = xml;
	}

	public String getXmlCanceled() {
		return xmlCanceled;
	}

	public void setXmlCanceled(String xmlCanceled) {
		this.xmlCanceled = xmlCanceled;
	}
}
