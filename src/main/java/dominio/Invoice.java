/*
 * JPA entity for one invoice, keyed by the ERP folio, with an eagerly loaded Category. getClient,
 * getPdf, getXml and getXmlCanceled run a fresh lookup through the ClientActions and
 * InvoiceActions singletons on every call, so callers should keep the result rather than call them
 * in loops. The date helpers format the stored milliseconds in the JVM's default time zone.
 */
package dominio;

import com.zenvetec.e2500.dao.actions.ClientActions;
import com.zenvetec.e2500.dao.actions.InvoiceActions;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

/**
 * Comprobante que el conector registra: la llave es el folio del ERP. La fecha se guarda en
 * milisegundos. Estados en Constants (2 error, 3 autorizada, 4 guardada, 5 cancelada); enviado es
 * "S" o "N"; cancelado es el codigo de cancelacion que pinta la tabla (N, C, A, X, E, R).
 * El PDF, el XML, el acuse y el cliente no son columnas: se buscan al pedirlos (InvoiceActions,
 * ClientActions).
 */
@Entity
public class Invoice {

	@Id
	private String folioErp;

	/**
	 * Holds the Issuer id that separates invoices per issuer; it has only a setter here.
	 */
	private int emisor;

	private String serie;

	private String folio;

	private String uuid;

	/**
	 * Epoch milliseconds. It is a Long so the column can be NULL, which getDateFormatted turns
	 * into "".
	 */
	private Long date;

	private Integer state;

	private String enviado;

	private String cancelado;

	private BigDecimal importe;

	private String moneda;

	private String clientName;

	private String clientRfc;

	private String documentName;

	private String xmlName;

	private String observations;

	// Las sesiones se cierran en cada commit y la tabla lee la categoria despues.
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "category")
	private Category category;

	// Estacion de servicio: la llena InvoiceActions desde Cotizaciones.
	@Transient
	private String serviceStation;

	public String getFolioErp() {
		return folioErp;
	}

	public void setFolioErp(String folioErp) {
		this.folioErp = folioErp;
	}

	public void setEmisor(int emisor) {
		this.emisor = emisor;
	}

	public String getSerie() {
		return serie;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	public String getFolio() {
		return folio;
	}

	public void setFolio(String folio) {
		this.folio = folio;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public Long getDate() {
		return date;
	}

	public void setDate(Long date) {
		this.date = date;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public String getEnviado() {
		return enviado;
	}

	public void setEnviado(String enviado) {
		this.enviado = enviado;
	}

	public String getCancelado() {
		return cancelado;
	}

	public void setCancelado(String cancelado) {
		this.cancelado = cancelado;
	}

	public BigDecimal getImporte() {
		return importe;
	}

	public void setImporte(BigDecimal importe) {
		this.importe = importe;
	}

	public String getMoneda() {
		return moneda;
	}

	public void setMoneda(String moneda) {
		this.moneda = moneda;
	}

	public String getClientName() {
		return clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public String getClientRfc() {
		return clientRfc;
	}

	public void setClientRfc(String clientRfc) {
		this.clientRfc = clientRfc;
	}

	public String getDocumentName() {
		return documentName;
	}

	public void setDocumentName(String documentName) {
		this.documentName = documentName;
	}

	public String getXmlName() {
		return xmlName;
	}

	public void setXmlName(String xmlName) {
		this.xmlName = xmlName;
	}

	public String getObservations() {
		return observations;
	}

	public void setObservations(String observations) {
		this.observations = observations;
	}

	public Category getCategory() {
		return category;
	}

	public void setCategory(Category category) {
		this.category = category;
	}

	public String getServiceStation() {
		return serviceStation;
	}

	public void setServiceStation(String serviceStation) {
		this.serviceStation = serviceStation;
	}

	/**
	 * Fecha para mostrar, p. ej. "2024-08-31 13:05:00"; "" sin fecha.
	 */
	public String getDateFormatted() {
		if (date == null)
			return "";
		// Creates a new formatter on each call because SimpleDateFormat keeps mutable state and
		// cannot be shared between threads.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(date));
	}

	/**
	 * Carpeta del mes en el repositorio de archivos, p. ej. "202408".
	 */
	public String getYearAndMonthFormattedWithoutDash() {
		// Unlike getDateFormatted there is no null check: new Date(date) unboxes date, so date
		// must already be set.
		return new SimpleDateFormat("yyyyMM").format(new Date(date));
	}

	/**
	 * Nombre base de los archivos que se envian: el nombre del XML sin ".xml", o el UUID si no lo
	 * tiene.
	 */
	public String getFilenameBaseFormat() {
		// A blank or null name falls back to uuid, which may itself be null.
		if (xmlName == null || xmlName.trim().isEmpty())
			return uuid;
		String nombre = xmlName.trim();
		// The match ignores case and strips only one suffix: " F1.XML " gives "F1", and
		// "a.xml.xml" gives "a.xml".
		if (nombre.toLowerCase().endsWith(".xml"))
			nombre = nombre.substring(0, nombre.length() - 4);
		return nombre;
	}

	/**
	 * El cliente por su RFC; null si no esta registrado.
	 */
	public Client getClient() {
		// Looks the client up by clientRfc on every call; no client reference is kept in this
		// object.
		return ClientActions.INSTANCE.getByRFC(clientRfc);
	}

	public byte[] getPdf() {
		// Queries by folioErp on every call; the file contents are not held here.
		return InvoiceActions.INSTANCE.getPdf(folioErp);
	}

	public String getXml() {
		return InvoiceActions.INSTANCE.getXml(folioErp);
	}

	public String getXmlCanceled() {
		return InvoiceActions.INSTANCE.getXmlCanceled(folioErp);
	}
}
