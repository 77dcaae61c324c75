/*
 * Sends a CFDI stamping request as a synchronous SOAP call and copies the reply's result fields
 * into a TimbrarCFDIResponse. timbrar builds a body with the subscriber RFC, the agent and the
 * document XML. It then walks the element children of the reply's result element.
 * siguienteElemento is used at every step so that whitespace and other non-element nodes are
 * skipped.
 */
package com.zenvetec.cfdi.service;

import java.io.IOException;

import javax.xml.namespace.QName;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPBodyElement;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;

import org.w3c.dom.Node;

public class TimbrarCFDI {

	//Codigos de respuesta XML
	static final String DOCUMENTO_TIMBRADO = "documentoTimbrado";
	/**
	 * Together with DOCUMENTO_TIMBRADO, these are matched exactly against reply element names.
	 * Elements with any other name are ignored.
	 */
	static final String CODIGO_RESULTADO = "codigoResultado";
	static final String CODIGO_DESCRIPCION = "codigoDescripcion";
	
	//Set de objeto-response para el WS, con los datos de respuesta finales
	public TimbrarCFDIResponse timbrar(TimbrarCFDIRequest CFDIRequest) throws IOException
	{
		TimbrarCFDIResponse CDFIResponse = new TimbrarCFDIResponse();
		
		try
		{
			SOAPMessage request = MessageFactory.newInstance().createMessage();

            SOAPHeader header = request.getSOAPHeader();
            header.detachNode(); // header is created, but we don't need it

            // get its body
            SOAPBody body = request.getSOAPBody();

            // add to it timbrarCFDI
            QName bodyName = new QName("timbrarCFDI");
            // The QName has no namespace, so the operation element and its three children go out
            // unqualified, in the order they are added.
            SOAPBodyElement bodyElement = body.addBodyElement(bodyName);

            // add parameters to it
            SOAPElement suscriptorRfcElement = bodyElement.addChildElement("suscriptorRFC");
            suscriptorRfcElement.addTextNode(CFDIRequest.getSuscriptorRFC());
            
            SOAPElement agenteTiElement = bodyElement.addChildElement("agenteTI");
            agenteTiElement.addTextNode(CFDIRequest.getAgenteTI());
            
            SOAPElement documentoXmlElement = bodyElement.addChildElement("documentoXML");
            documentoXmlElement.addTextNode(CFDIRequest.getDocumentoXML());

            SOAPConnection connection = SOAPConnectionFactory.newInstance().createConnection();
            SOAPMessage response = connection.call(request, "http://comprobantes-fiscales.com/service/timbrarCFDI.php");
            connection.close();

            // let's get the result
            SOAPBody soapBody = response.getSOAPBody();
            // The reply is read as body, then wrapper element, then result element. If any level
            // has no element, a null reaches a method call and ends as the generic IOException.
            SOAPBodyElement soapBodyElement = (SOAPBodyElement) siguienteElemento(soapBody.getFirstChild());
            SOAPElement soapElement = siguienteElemento(soapBodyElement.getFirstChild());
            SOAPElement hijo;
            
            if (null != soapBody.getFault())
            {            	
            	System.out.println(soapElement.getValue() + " " + soapBody.getFault().getFaultString());
            	// This IOException is itself caught by the generic handler below and replaced by
            	// one without a message. Only the printed line keeps the fault text.
            	throw new IOException(soapBody.getFault().getFaultString());
            }else
            {
            	hijo = siguienteElemento(soapElement.getFirstChild());
            	
            	// If a name repeats, the last value wins. Fields with no matching child stay null.
            	while(hijo!=null)
            	{
            		if(DOCUMENTO_TIMBRADO.equals(hijo.getNodeName()))
                		CDFIResponse.setDocumentoTimbrado(hijo.getValue());
                	if(CODIGO_RESULTADO.equals(hijo.getNodeName()))
                		CDFIResponse.setCodigoResultado(hijo.getValue());
                	if(CODIGO_DESCRIPCION.equals(hijo.getNodeName()))
                		CDFIResponse.setCodigoDescripcion(hijo.getValue());
            		
            		hijo = siguienteElemento(hijo.getNextSibling());
            	}  
            	return CDFIResponse;
            }
		}catch (SOAPException ex)
		{
			ex.printStackTrace();
			throw new IOException();
		}catch(Exception e)
		{
			throw new IOException();
		}
	}

	/**
	 * Returns nodo if it is a SOAPElement, otherwise the first following sibling that is one. It
	 * returns null when none is left or when nodo is null.
	 */
	private static SOAPElement siguienteElemento(Node nodo)
	{
		while (nodo != null && !(nodo instanceof SOAPElement))
			nodo = nodo.getNextSibling();
		return (SOAPElement) nodo;
	}
}
