/*
 * Holds the three values that TimbrarCFDI.timbrar sends, unchanged, as the text of its
 * suscriptorRFC, agenteTI and documentoXML elements. The constructor routes through the setters,
 * so the two ways of setting a value behave the same.
 */
package com.zenvetec.cfdi.service;

public class TimbrarCFDIRequest {

	private String suscriptorRFC;
	private String agenteTI;
	private String documentoXML;
	
	public TimbrarCFDIRequest(String suscriptorRFC, String agenteTI, String documentoXML)
	{
		setSuscriptorRFC(suscriptorRFC);
		setAgenteTI(agenteTI);
		setDocumentoXML(documentoXML);
	}

	public String getAgenteTI() {
		return agenteTI;
	}

	public void setAgenteTI(String agenteTI) {
		this.agenteTI = agenteTI;
	}

	public String getSuscriptorRFC() {
		return suscriptorRFC;
	}

	public void setSuscriptorRFC(String suscriptorRFC) {
		this.suscriptorRFC = suscriptorRFC;
	}

	public String getDocumentoXML() {
		return documentoXML;
	}

	public void setDocumentoXML(String documentoXML) {
		this.documentoXML = documentoXML;
	}	
}
