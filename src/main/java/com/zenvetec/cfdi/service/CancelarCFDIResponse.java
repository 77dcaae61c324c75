/*
 * Plain holder for the fields that CancelarCFDI.cancelar extracts from a cancellation
 * acknowledgement. Each field stays null unless the acknowledgement has the matching item, except
 * codigoResultado, which falls back to "000". fecha holds epoch milliseconds as a decimal string,
 * and acuseCancelacion holds the full acknowledgement XML.
 */
package com.zenvetec.cfdi.service;

public class CancelarCFDIResponse {

	private String codigoResultado;
	private String signatureValue;
	private String acuseCancelacion;
	private String fecha;
	private String uuid;
	private String rfc;
	
	public String getAcuseCancelacion() {
		return acuseCancelacion;
	}
	public String getCodigoResultado() {
		return codigoResultado;
	}
	
	public String getSignatureValue() {
		return signatureValue;
	}
	public void setSignatureValue(String signatureValue) {
		this.signatureValue = signatureValue;
	}
	public String getFecha() {
		return fecha;
	}
	public void setFecha(String fecha) {
		this.fecha = fecha;
	}
	public void setCodigoResultado(String codigoResultado) {
		this.codigoResultado = codigoResultado;
	}
	public void setAcuseCancelacion(String acuseCancelacion) {
		this.acuseCancelacion = acuseCancelacion;
	}
	
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String getRfc() {
		return rfc;
	}
	public void setRfc(String rfc) {
		this.rfc = rfc;
	}
	
	
}
