package com.zenvetec.cfdi.service;

public class CancelarCFDIRequest {

	private String xmlFile;
	
	public CancelarCFDIRequest(String xmlFile)
	{
		setXmlFile(xmlFile);
	}

	public String getXmlFile() {
		return xmlFile;
	}

	public void setXmlFile(String xmlFile) {
		this.xmlFile = xmlFile;
	}
}
