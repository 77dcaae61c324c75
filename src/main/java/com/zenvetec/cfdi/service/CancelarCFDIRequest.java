/*
 * Holds the xmlFile string given at construction and returns it unchanged through getXmlFile.
 */
package com.zenvetec.cfdi.service;

public class CancelarCFDIRequest {

	private String xmlFile;
	
	public CancelarCFDIRequest(String xmlFile)
	{
		this.xmlFile = xmlFile;
	}

	public String getXmlFile() {
		return xmlFile;
	}
}
