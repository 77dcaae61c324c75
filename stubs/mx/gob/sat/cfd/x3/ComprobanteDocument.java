/* Stand-in for mx.gob.sat.cfd.x3.ComprobanteDocument, the XMLBeans type the SAT's CFDI 3.2 schema
 * compiles to (no registry serves it). It parses with the served XMLBeans (XmlObject.Factory) and
 * reads the document through XmlCursor, holding only the members the callers use:
 * Factory.parse(String), Factory.parse(InputStream,XmlOptions), getComprobante().getEmisor().getRfc(),
 * getComprobante().getComplemento().newReader(), newReader() and toString(). Like the generated
 * type, parsing refuses (XmlException) a document whose root is not cfdi:Comprobante in the
 * namespace http://www.sat.gob.mx/cfd/3; it does not validate against the schema. */
package mx.gob.sat.cfd.x3;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

public class ComprobanteDocument {
	private static final String NAMESPACE = "http://www.sat.gob.mx/cfd/3";
	private static final QName COMPROBANTE = new QName(NAMESPACE, "Comprobante");
	private static final QName EMISOR = new QName(NAMESPACE, "Emisor");
	private static final QName COMPLEMENTO = new QName(NAMESPACE, "Complemento");

	private final XmlObject document;
	private final Comprobante comprobante;

	private ComprobanteDocument(XmlObject document) throws XmlException {
		this.document = document;
		XmlObject root = null;
		try (XmlCursor cursor = document.newCursor()) {
			if (cursor.toFirstChild() && COMPROBANTE.equals(cursor.getName())) {
				root = cursor.getObject();
			}
		}
		if (root == null) {
			throw new XmlException("El documento no es un CFDI: se esperaba el elemento " + COMPROBANTE);
		}
		this.comprobante = new Comprobante(root);
	}

	public static final class Factory {
		private Factory() {
		}

		public static ComprobanteDocument parse(String xml) throws XmlException {
			return new ComprobanteDocument(XmlObject.Factory.parse(xml));
		}

		public static ComprobanteDocument parse(InputStream in, XmlOptions options) throws XmlException, IOException {
			return new ComprobanteDocument(XmlObject.Factory.parse(in, options));
		}
	}

	public Comprobante getComprobante() {
		return comprobante;
	}

	/**
	 * The whole document as XML text, without the XML declaration.
	 */
	public Reader newReader() {
		return document.newReader();
	}

	/**
	 * The whole document as XML text, without the XML declaration.
	 */
	@Override
	public String toString() {
		return document.toString();
	}

	/** Returns the first child element with that name, or null. */
	private static XmlObject child(XmlObject parent, QName name) {
		try (XmlCursor cursor = parent.newCursor()) {
			return cursor.toChild(name) ? cursor.getObject() : null;
		}
	}

	/** The cfdi:Comprobante element. */
	public static class Comprobante {
		private final XmlObject element;

		Comprobante(XmlObject element) {
			this.element = element;
		}

		/** cfdi:Emisor, or null when the document has none. */
		public Emisor getEmisor() {
			XmlObject emisor = child(element, EMISOR);
			return emisor == null ? null : new Emisor(emisor);
		}

		/** cfdi:Complemento, or null when the document has none (not stamped). */
		public Complemento getComplemento() {
			XmlObject complemento = child(element, COMPLEMENTO);
			return complemento == null ? null : new Complemento(complemento);
		}

		/** The cfdi:Emisor element. */
		public static class Emisor {
			private final XmlObject element;

			Emisor(XmlObject element) {
				this.element = element;
			}

			/** The rfc attribute, or null when absent. */
			public String getRfc() {
				try (XmlCursor cursor = element.newCursor()) {
					return cursor.getAttributeText(new QName("", "rfc"));
				}
			}
		}

		/** The cfdi:Complemento element. */
		public static class Complemento {
			private final XmlObject element;

			Complemento(XmlObject element) {
				this.element = element;
			}

			/**
			 * The element's content as XMLBeans saves an element: an xml-fragment holding its
			 * children (e.g. tfd:TimbreFiscalDigital).
			 */
			public Reader newReader() {
				return element.newReader();
			}
		}
	}
}
