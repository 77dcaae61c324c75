/*
 * Holds the stamped document, result code and description from a stamping reply. timbrar uses the
 * empty constructor and sets each field only when the reply has a child with that name, so missing
 * elements leave nulls.
 */
package com.zenvetec.cfdi.service;

public class TimbrarCFDIResponse {

	private String documentoTimbrado;
	private String codigoResultado;
	private String codigoDescripcion;
	
	public TimbrarCFDIResponse(String documentoTimbrado, String codigoResultado, String codigoDescripcion)
	{
		this.documentoTimbrado = documentoTimbrado;
		this.codigoResultado = codigoResultado;
		this.codigoDescripcion = codigoDescripcion;
	}
	
	public TimbrarCFDIResponse()
	{}
	
	public String getDocumentoTimbrado() {
		return documentoTimbrado;
	}

	public void setDocumentoTimbrado(String documentoTimbrado) {
		this.documentoTimbrado = documentoTimbrado;
	}

	public String getCodigoResultado() {
		return codigoResultado;
	}

	public void setCodigoResultado(String codigoResultado) {
		this.codigoResultado = codigoResultado;
	}

	public String getCodigoDescripcion() {
		return codigoDescripcion;
	}

	public void setCodigoDescripcion(String codigoDescripcion) {
		this.codigoDescripcion = codigoDescripcion;
	}
}
