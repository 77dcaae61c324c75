/*
 * Sends a CFDI cancellation as a synchronous SOAP call and turns the returned cancellation
 * acknowledgement into a CancelarCFDIResponse. cancelar puts the request's XML text inside an
 * enviaAcuseCancelacion body element and posts it. It then reads the acknowledgement, which comes
 * back as text inside the reply, and parses that text again as its own document. Status, UUID,
 * date, issuer RFC, signature and the raw text are copied out of it. Every failure, including a
 * SOAP fault or a parse error, reaches the caller as an IOException with no message or cause.
 */
package com.zenvetec.cfdi.service;

import com.sun.xml.messaging.saaj.soap.impl.TextImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPBodyElement;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CancelarCFDI {

	public CancelarCFDIResponse cancelar(CancelarCFDIRequest requestCFDI) throws IOException
	{
		CancelarCFDIResponse responseCFDI = new CancelarCFDIResponse();
		
		try
		{
			SOAPMessage request = MessageFactory.newInstance().createMessage();

            SOAPHeader header = request.getSOAPHeader();
            // Detaching the header sends an envelope with a body only.
            header.detachNode(); // header is created, but we don't need it

            // get its body
            SOAPBody body = request.getSOAPBody();

            // add to it enviaAcuseCancelacion
            QName bodyName = new QName("http://galnoza.com.mx/xsd", "enviaAcuseCancelacion", "xsd");
            SOAPBodyElement bodyElement = body.addBodyElement(bodyName);

            // add parameters to it
            SOAPElement suscriptorRfcElement = bodyElement.addChildElement("mensajeXml");
            // The XML is added as a text node, so its markup is escaped and the server receives it
            // as a string, not as nested elements.
            suscriptorRfcElement.addTextNode(requestCFDI.getXmlFile());
            
            ByteArrayOutputStream out = new ByteArrayOutputStream();                  
            request.writeTo(out);

            SOAPConnection connection = SOAPConnectionFactory.newInstance().createConnection();
            // The connection is closed at once because everything read later comes from the
            // returned message.
            SOAPMessage response = connection.call(request, "http://comprobantes-fiscales.com/service/cancelarCFDI.php");
            connection.close();

            response.writeTo(out);
            
            // let's get the result
            SOAPBody soapBody = response.getSOAPBody();
            // This takes the first body element and then its first element child. On a fault, the
            // first body element is the Fault itself, so soapElement is the fault's first child,
            // and its text is put in front of the fault string below.
            SOAPBodyElement soapBodyElement = (SOAPBodyElement) soapBody.getChildElements().next();
            SOAPElement soapElement = (SOAPElement) soapBodyElement.getChildElements().next();
                       
            if (null != soapBody.getFault())
            {
            	throw new SOAPException(soapElement.getValue() + " " + soapBody.getFault().getFaultString());
            }else
            {
            	// The acknowledgement's first child must be a text node. Its value is re-encoded
            	// as UTF-8 bytes and parsed as a separate document.
            	TextImpl responseInner = (TextImpl) soapElement.getChildElements().next();           
                DocumentBuilderFactory responseFactory = DocumentBuilderFactory.newInstance();
                responseFactory.setNamespaceAware(true);
                // The acuse is untrusted input: no DOCTYPE, so no external entities
                responseFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                Document doc = responseFactory.newDocumentBuilder().parse(new ByteArrayInputStream(responseInner.getValue().getBytes("UTF8")));
                
                // The status comes from the root's CodEstatus attribute. If that is missing, it
                // comes from the text of the first EstatusUUID element, and if there is none it is
                // "000". Here and below, doc.getFirstChild() is read as the root element.
                Node codigoResultadoNode = doc.getFirstChild().getAttributes().getNamedItem("CodEstatus");
                
                if(codigoResultadoNode != null) {
                	responseCFDI.setCodigoResultado(codigoResultadoNode.getNodeValue());
                }
                else {
                	NodeList detalle = doc.getElementsByTagName("EstatusUUID");
                	
                	if(detalle.getLength() > 0) {
                		Node n = detalle.item(0);
                		responseCFDI.setCodigoResultado(n.getFirstChild().getNodeValue());
                	}else
                		responseCFDI.setCodigoResultado("000");
                }
                
                Node uuid = doc.getFirstChild().getAttributes().getNamedItem("UUID");
                if(uuid != null) {
                	responseCFDI.setUuid(uuid.getNodeValue());
                }
                Node fecha = doc.getFirstChild().getAttributes().getNamedItem("Fecha");
                if(fecha != null) {
                	// The date is read in the JVM default time zone and stored as epoch
                	// milliseconds in decimal. An unparsable value ends as an IOException.
                	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"); 
        			Date d = dateFormat.parse(fecha.getNodeValue());
        			responseCFDI.setFecha(""+d.getTime());                	
                }               
                Node rfc = doc.getFirstChild().getAttributes().getNamedItem("RfcEmisor");
                if(rfc != null) {
                	responseCFDI.setRfc(rfc.getNodeValue());
                }
                // Only the first SignatureValue element anywhere in the document is used.
                NodeList detalle = doc.getElementsByTagName("SignatureValue");
                if(detalle.getLength() > 0) {
                    Node n = detalle.item(0);
                    responseCFDI.setSignatureValue(n.getFirstChild().getNodeValue());
                }
                
                responseCFDI.setAcuseCancelacion(responseInner.getValue());                
            }          
		}catch (SOAPException ex)
		{
			ex.printStackTrace();
			throw new IOException();
		}catch(Exception e)
		{
			throw new IOException();
		}
		
		return responseCFDI;
	}
}
