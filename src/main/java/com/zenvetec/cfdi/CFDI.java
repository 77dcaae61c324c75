/*
 * Wraps an XMLBeans ComprobanteDocument that is loaded from a bundled template, from an XML
 * string, or from base64 text with a four-character prefix. From that document it derives the
 * cadena original strings by running bundled XSLT stylesheets. It also sends the document to the
 * stamping and cancellation services and maps their result codes to enums. A successful stamp
 * replaces the held document with the stamped one the service returns. Cancellation builds its
 * request through CFDICancelacion, which reads this same document. Each factory leaves the
 * document null if parsing fails.
 */
package com.zenvetec.cfdi;

import com.zenvetec.cfdi.service.CancelarCFDI;
import com.zenvetec.cfdi.service.CancelarCFDIRequest;
import com.zenvetec.cfdi.service.CancelarCFDIResponse;
import com.zenvetec.cfdi.service.TimbrarCFDI;
import com.zenvetec.cfdi.service.TimbrarCFDIRequest;
import com.zenvetec.cfdi.service.TimbrarCFDIResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import mx.gob.sat.cfd.x3.ComprobanteDocument;

import org.apache.commons.ssl.Base64;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlOptions;

public class CFDI {
	/**
	 * These paths have no leading slash, so Class.getResourceAsStream resolves them relative to
	 * the package of the class that loads them, com/zenvetec/cfdi.
	 */
	private static final String CFDI_TEMPLATE_PATH = "resources/cfdi-template-v3.2.xml";
	private static final String CADENA_ORIGINAL_XSLT_PATH =	"resources/cadenaoriginal_3_2.xslt";
	private static final String CADENA_ORIGINAL_COMPLEMENTO_XSLT_PATH = "resources/cadenaoriginal_TFD_1_0.xslt";
	private static final String HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
	/**
	 * Prepended by toBase64StringWithBOM. Its four characters are what the base64 loaders drop
	 * with substring(4) before decoding.
	 */
	private static final String B64_BOM = "77u/";
	private static final Charset UTF8CHARSET;
	static {
        // UTF-8 is a charset every Java platform must support, so this check passes. Were it
        // missing, forName would throw during class initialization.
        if (!Charset.isSupported("UTF-8"))
            assert false : "UTF-8 is not supported.";    
        
        UTF8CHARSET = Charset.forName("UTF-8");
    }	
	
	/**
	 * Set by one of the private init methods and replaced by timbrar after a successful stamp.
	 */
	private ComprobanteDocument document;
	
	/// Factory methods
	// convenience B64 -> UTF-8
	public static CFDI cfdiFromBase64XML(String base64XML) {
		CFDI cfdi = new CFDI();
		cfdi._initFromBase64XML(base64XML);
		return cfdi;
	}
	
	/**
	 * Starts from the bundled v3.2 template rather than from caller input.
	 */
	public static CFDI newCFDI() {
		CFDI cfdi = new CFDI();
		cfdi._init();
		return cfdi;
	}
	
	public static CFDI cfdiFromXML(String xml) {
		CFDI cfdi = new CFDI();
		cfdi._initFromXML(xml);
		return cfdi;
	}
	
	private CFDI() {
		
	}
	
	public ComprobanteDocument getDocument() {
		return document;
	}
	
	/**
	 * Prepends the UTF-8 XML declaration to the XMLBeans text of the document. This string is what
	 * toBase64StringWithBOM encodes and what timbrar submits.
	 */
	public String toString() {
		return new String(HEADER+document.toString());
	}
	
	/**
	 * @return B64 string of CFDI with UTF-8 and BOM at the beginning
	 */
	public String toBase64StringWithBOM() {
		// A non-positive line length turns off line wrapping, so the encoded document comes out as
		// one unbroken string.
		Base64 b64 = new Base64(-1);
		return new String(B64_BOM + b64.encodeToString(this.toString().getBytes(UTF8CHARSET)));
	}
	
	public String getCadenaOriginal() {
		return new String(getCadenaOriginalBytes(), UTF8CHARSET);
	}
	
	/**
	 * Runs the whole document through the cadena original stylesheet and returns the raw output
	 * bytes. Any exception, including a missing stylesheet, is caught and gives null.
	 */
	public byte[] getCadenaOriginalBytes() {
		TransformerFactory factory = TransformerFactory.newInstance();
		try {
	    	ByteArrayOutputStream bytesStream = new ByteArrayOutputStream();
	    	Result out = new StreamResult(bytesStream);
	    	Source in = new StreamSource(getDocument().newReader());
	    	
	    	// stylesheets referenced by the xslt are loaded from the bundled resources
		    factory.setURIResolver(new URIResolver() {
		    	@Override
		    	public Source resolve(String href, String base) throws TransformerException {
		    		// Here "this" is the anonymous resolver, whose class is in the same package.
		    		// An href such as "a.xslt" therefore loads resources/a.xslt next to the main
		    		// stylesheet. The base argument is ignored, so every nested reference resolves
		    		// into the same flat folder.
		    		Source source = new StreamSource(this.getClass().getResourceAsStream("resources/"+href));
		    		return source;
		    	}
		    });
	
			// The resolver has to be set on the factory before this call, because xsl:include and
			// xsl:import are resolved while the stylesheet is compiled.
			Transformer transformer = factory.newTransformer(new StreamSource(this.getClass().getResourceAsStream(CADENA_ORIGINAL_XSLT_PATH)));
			transformer.transform(in, out);
	    	
			byte[] bytes =  bytesStream.toByteArray();
			return bytes;
		} catch (Exception e) {
			// transformation failed; fall through to null
		}
		return null;
	}
	
	public String getCadenaOriginalComplemento() {
		return new String(getCadenaOriginalComplementoBytes(), UTF8CHARSET);
	}
	
	/**
	 * Same steps as getCadenaOriginalBytes, but it transforms only the Complemento element with
	 * the TFD stylesheet. If the Comprobante has no Complemento, the exception from reading it is
	 * caught and null is returned.
	 */
	public byte[] getCadenaOriginalComplementoBytes() {
		TransformerFactory factory = TransformerFactory.newInstance();
		try {
	    	ByteArrayOutputStream bytesStream = new ByteArrayOutputStream();
	    	Result out = new StreamResult(bytesStream);
	    	Source in = new StreamSource(getDocument().getComprobante().getComplemento().newReader());
	    	
	    	// stylesheets referenced by the xslt are loaded from the bundled resources
		    factory.setURIResolver(new URIResolver() {
		    	@Override
		    	public Source resolve(String href, String base) throws TransformerException {
		    		Source source = new StreamSource(this.getClass().getResourceAsStream("resources/"+href));
		    		return source;
		    	}
		    });
	
			Transformer transformer = factory.newTransformer(new StreamSource(this.getClass().getResourceAsStream(CADENA_ORIGINAL_COMPLEMENTO_XSLT_PATH)));
			transformer.transform(in, out);
	    	
			byte[] bytes =  bytesStream.toByteArray();
			return bytes;
		} catch (Exception e) {
			// transformation failed; fall through to null
		}
		return null;
	}
	
	/**
	 * Sends the emitter RFC from the document, a fixed RFC literal and the base64 document to the
	 * stamping service. The EXITOSO set here is always overwritten: by a code match, by
	 * ERROR_DESCONOCIDO for any code not listed, or by ERROR_CONEXION on an IOException. For
	 * example, code "307" gives CFDI_PREVIAMENTE_TIMBRADO and leaves the document untouched.
	 */
	public RespuestaTimbrado timbrar() {
		RespuestaTimbrado respuesta = RespuestaTimbrado.EXITOSO;
		TimbrarCFDI timbrarCfdi = new TimbrarCFDI();
		try {
			TimbrarCFDIResponse response = timbrarCfdi.timbrar(new TimbrarCFDIRequest(this.getDocument().getComprobante().getEmisor().getRfc(), "AAA010101AAA", this.toBase64StringWithBOM()));
			String codigoResultado = response.getCodigoResultado();
			if (codigoResultado.equals("100")) {
				respuesta = RespuestaTimbrado.EXITOSO;
				// Only code "100" changes state. The returned text goes through the same
				// prefix-dropping decode, and if it is four characters or fewer or fails to parse,
				// the current document is kept.
				this._loadFromBase64XML(response.getDocumentoTimbrado());
			}
			else if (codigoResultado.equals("101")) {
				respuesta = RespuestaTimbrado.SUSCRIPTOR_INACTIVO;
			}
			else if (codigoResultado.equals("102")) {
				respuesta = RespuestaTimbrado.SUSCRIPTOR_NO_REGISTRADO;
			}
			else if (codigoResultado.equals("103")) {
				respuesta = RespuestaTimbrado.AGENTETI_NO_REGISTRADO;
			}
			else if (codigoResultado.equals("104")) {
				respuesta = RespuestaTimbrado.RFC_INVALIDO;
			}
			else if (codigoResultado.equals("105")) {
				respuesta = RespuestaTimbrado.CERTIFICADO_NO_LCO;
			}
			else if (codigoResultado.equals("106")) {
				respuesta = RespuestaTimbrado.EMISOR_SIN_VALIDEZ_DE_OBLIGACIONES;
			}
			else if (codigoResultado.equals("301")) {
				respuesta = RespuestaTimbrado.XML_MAL_FORMADO;
			}
			else if (codigoResultado.equals("302")) {
				respuesta = RespuestaTimbrado.SELLO_EMISOR_INVALIDO;
			}
			else if (codigoResultado.equals("303")) {
				respuesta = RespuestaTimbrado.SELLO_NO_CORRESPONDE_EMISOR;
			}
			else if (codigoResultado.equals("304")) {
				respuesta = RespuestaTimbrado.CERTIFICADO_REVOCADO;
			}
			else if (codigoResultado.equals("305")) {
				respuesta = RespuestaTimbrado.FECHA_EMISION_FUERA_VIGENCIA_CSD;
			}
			else if (codigoResultado.equals("306")) {
				respuesta = RespuestaTimbrado.CERTIFICADO_NO_ES_CSD;
			}
			else if (codigoResultado.equals("307")) {
				respuesta = RespuestaTimbrado.CFDI_PREVIAMENTE_TIMBRADO;
			}
			else if (codigoResultado.equals("308")) {
				respuesta = RespuestaTimbrado.CERTIFICADO_NO_EXPEDIDO_POR_SAT;
			}
			else if (codigoResultado.equals("401")) {
				respuesta = RespuestaTimbrado.FECHA_Y_HORA_FUERA_DEL_RANGO_72HRS;
			}
			else if (codigoResultado.equals("402")) {
				respuesta = RespuestaTimbrado.RFC_NO_EN_REGIMEN_CONTRIBUYENTES;
			}			
			else if (codigoResultado.equals("403")) {
				respuesta = RespuestaTimbrado.FECHA_NO_ES_POSTERIOR_A_01_ENERO_2011;
			}
			else if (codigoResultado.equals("000")) {
				respuesta = RespuestaTimbrado.ERROR_INTERNO_SERVIDOR;
			}
			else {
				respuesta = RespuestaTimbrado.ERROR_DESCONOCIDO;
			}
		} catch (IOException e) {
			respuesta = RespuestaTimbrado.ERROR_CONEXION;
		}
		return respuesta;
	}
	
	/**
	 * The result carries a type and, only for codes "201" and "202", the acknowledgement returned
	 * by the service. The 3xx, 4xx and "000" codes map to the same names timbrar uses, and any
	 * code not listed gives ERROR_DESCONOCIDO.
	 */
	public RespuestaCancelacion cancelar() {
		RespuestaCancelacion respuesta = new RespuestaCancelacion();
		CancelarCFDI cancelarCfdi = new CancelarCFDI();
		
		CFDICancelacion cancelacion = new CFDICancelacion(this);
		// A null here means signing produced no XML. The service is then not contacted, and the
		// result type is CANCELACION_NO_CREADO.
		if (cancelacion.toString() == null) {
			respuesta.setTipo(EnumRespuestaCancelacion.CANCELACION_NO_CREADO);
			return respuesta;
		}
		
		EnumRespuestaCancelacion enumRespuesta;
		try {
			// toString is called again here, and it returns the same stored signed string, so
			// nothing is signed twice.
			CancelarCFDIResponse response = cancelarCfdi.cancelar(new CancelarCFDIRequest(cancelacion.toString()));
			String codigoResultado = response.getCodigoResultado();
			if (codigoResultado.equals("201")) {
				enumRespuesta = EnumRespuestaCancelacion.UUID_CANCELADO;
				respuesta.setAcuseCancelacion(response.getAcuseCancelacion());
			}
			else if (codigoResultado.equals("202")) {
				enumRespuesta = EnumRespuestaCancelacion.UUID_PREVIAMENTE_CANCELADO;
				respuesta.setAcuseCancelacion(response.getAcuseCancelacion());
			}
			else if (codigoResultado.equals("203")) {
				enumRespuesta = EnumRespuestaCancelacion.UUID_NO_CORRESPONDE_EMISOR;
			}
			else if (codigoResultado.equals("204")) {
				enumRespuesta = EnumRespuestaCancelacion.UUID_NO_APLICAPLE_CANCELACION;
			}
			else if (codigoResultado.equals("205")) {
				enumRespuesta = EnumRespuestaCancelacion.UUID_NO_EXISTE;
			}
			else if (codigoResultado.equals("301")) {
				enumRespuesta = EnumRespuestaCancelacion.XML_MAL_FORMADO;
			}
			else if (codigoResultado.equals("302")) {
				enumRespuesta = EnumRespuestaCancelacion.SELLO_EMISOR_INVALIDO;
			}
			else if (codigoResultado.equals("303")) {
				enumRespuesta = EnumRespuestaCancelacion.SELLO_NO_CORRESPONDE_EMISOR;
			}
			else if (codigoResultado.equals("304")) {
				enumRespuesta = EnumRespuestaCancelacion.CERTIFICADO_REVOCADO;
			}
			else if (codigoResultado.equals("305")) {
				enumRespuesta = EnumRespuestaCancelacion.FECHA_EMISION_FUERA_VIGENCIA_CSD;
			}
			else if (codigoResultado.equals("306")) {
				enumRespuesta = EnumRespuestaCancelacion.CERTIFICADO_NO_ES_CSD;
			}
			else if (codigoResultado.equals("307")) {
				enumRespuesta = EnumRespuestaCancelacion.CFDI_PREVIAMENTE_TIMBRADO;
			}
			else if (codigoResultado.equals("308")) {
				enumRespuesta = EnumRespuestaCancelacion.CERTIFICADO_NO_EXPEDIDO_POR_SAT;
			}
			else if (codigoResultado.equals("401")) {
				enumRespuesta = EnumRespuestaCancelacion.FECHA_Y_HORA_FUERA_DEL_RANGO_72HRS;
			}
			else if (codigoResultado.equals("402")) {
				enumRespuesta = EnumRespuestaCancelacion.RFC_NO_EN_REGIMEN_CONTRIBUYENTES;
			}			
			else if (codigoResultado.equals("403")) {
				enumRespuesta = EnumRespuestaCancelacion.FECHA_NO_ES_POSTERIOR_A_01_ENERO_2011;
			}
			else if (codigoResultado.equals("000")) {
				enumRespuesta = EnumRespuestaCancelacion.ERROR_INTERNO_SERVIDOR;
			}
			else {
				enumRespuesta = EnumRespuestaCancelacion.ERROR_DESCONOCIDO;
			}
		} catch (IOException e) {
			enumRespuesta = EnumRespuestaCancelacion.ERROR_CONEXION;
		}
		respuesta.setTipo(enumRespuesta);
		return respuesta;
	}
	
	//// Private methods
	private void _loadFromBase64XML(String base64XML) {
		// Decodes like _initFromBase64XML: the first four characters are dropped and the rest is
		// decoded as base64 into UTF-8 text. Unlike the init path, it doesn't touch the document
		// on short input or a parse failure, so the caller keeps the document it already had.
		if ( base64XML.length() > 4) {
			byte[] bytes = org.apache.commons.ssl.Base64.decodeBase64(base64XML.substring(4));
			String xml = new String(bytes, UTF8CHARSET);
			try {
		        XmlOptions options = new XmlOptions();
			    options.setCharacterEncoding("UTF-8");
				this.document = ComprobanteDocument.Factory.parse(xml);
			} catch (XmlException e) {
				assert false: "Unable to load file";
			}
		}
	}
	
	/**
	 * Loads the bundled template from com/zenvetec/cfdi/resources; on failure the document stays
	 * null.
	 */
	private void _init() {
		try {
	        XmlOptions options = new XmlOptions();
		    options.setCharacterEncoding("UTF-8");
			this.document = ComprobanteDocument.Factory.parse(this.getClass().getResourceAsStream(CFDI_TEMPLATE_PATH), options);
		} catch (XmlException e) {
			assert false: "Unable to load file";
		} catch (IOException e) {
			assert false: "Unable to load file.";
		}
	}
	
	/**
	 * Parses the string as given. On an XmlException the document is left as it was, which for a
	 * new instance means null.
	 */
	private void _initFromXML(String xml) {
		try {
	        XmlOptions options = new XmlOptions();
		    options.setCharacterEncoding("UTF-8");
			this.document = ComprobanteDocument.Factory.parse(xml);
		} catch (XmlException e) {
			assert false: "Unable to load file";
		}
	}	
	
	/**
	 * Drops the four-character prefix that toBase64StringWithBOM adds, decodes the rest as base64
	 * into UTF-8 text and passes it to _initFromXML.
	 */
	private void _initFromBase64XML(String base64XML) {
		if ( base64XML.length() > 4) {
			byte[] bytes = org.apache.commons.ssl.Base64.decodeBase64(base64XML.substring(4));
			String xml = new String(bytes, UTF8CHARSET);
			this._initFromXML(xml);
		}
	}
}
