/*
 * Keeps one RSA private key and its X.509 certificate as a pair and uses them to add an enveloped
 * XML signature to a whole document. setPrivateKeyPasswordAndCertificate must succeed before sign
 * returns anything other than null. Both methods lock the same enum instance, so a signature never
 * mixes a key from one load with a certificate from another. XML goes in and out as strings: it is
 * parsed into a DOM, the Signature element is added inside the root, and the DOM is serialized
 * again.
 */
package com.zenvetec.cfdi;

import com.zenvetec.security.RSASecurity;
import com.zenvetec.security.SecurityException;

import dominio.Issuer;

import java.io.StringReader;
import java.io.StringWriter;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.util.Arrays;
import java.util.Collections;

import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.keyinfo.X509Data;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Holds the issuer's private key and CSD certificate, loaded from the stored certificate record,
 * and signs XML with them. Single shared instance; its methods are synchronized because the UI
 * and task threads replace and read the key.
 */
public enum CFDICreator {
	INSTANCE;

	/**
	 * Set together with certificate, only after both have loaded; null until the first successful
	 * load.
	 */
	private RSAPrivateKey privateKey;
	private X509Certificate certificate;

	/**
	 * Decrypts the PKCS#8 key with the password and reads the certificate. Nothing changes when
	 * either fails.
	 */
	public synchronized void setPrivateKeyPasswordAndCertificate(byte[] key, char[] password, byte[] cert) throws SecurityException {
		// Both values are loaded into locals first. A failure in either throws before any field is
		// touched, so the previous pair stays in use.
		RSAPrivateKey loadedKey = RSASecurity.INSTANCE.loadPrivateKey(key, password);
		X509Certificate loadedCertificate = RSASecurity.INSTANCE.loadCertificate(cert);
		this.privateKey = loadedKey;
		this.certificate = loadedCertificate;
	}

	/**
	 * The loaded certificate, or null before one is loaded.
	 */
	public synchronized X509Certificate getCertificate() {
		return certificate;
	}

	/**
	 * Signs the XML for the issuer whose key is held with an enveloped XML signature (RSA-SHA1,
	 * SHA-1 digest, inclusive canonicalization, KeyInfo with the certificate's issuer, serial
	 * number and the certificate), as the SAT asks for a cancellation. Returns the signed XML, or
	 * null when no key is loaded or signing fails.
	 */
	public synchronized String sign(Issuer issuer, String xml) {
		if (privateKey == null || certificate == null) {
			return null;
		}
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			// A document with a DOCTYPE declaration fails to parse, and sign then returns null.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));

			XMLSignatureFactory signatureFactory = XMLSignatureFactory.getInstance("DOM");
			// The enveloped transform leaves the Signature element out of the digest, so adding it
			// to the document does not change the digested content.
			Reference reference = signatureFactory.newReference("",
					signatureFactory.newDigestMethod(DigestMethod.SHA1, null),
					Collections.singletonList(signatureFactory.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null)),
					null, null);
			SignedInfo signedInfo = signatureFactory.newSignedInfo(
					signatureFactory.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE, (C14NMethodParameterSpec) null),
					signatureFactory.newSignatureMethod(SignatureMethod.RSA_SHA1, null),
					Collections.singletonList(reference));
			KeyInfoFactory keyInfoFactory = signatureFactory.getKeyInfoFactory();
			// X509Data carries both the issuer name with the serial number and the full
			// certificate.
			X509Data x509Data = keyInfoFactory.newX509Data(Arrays.asList(
					keyInfoFactory.newX509IssuerSerial(certificate.getIssuerX500Principal().getName(), certificate.getSerialNumber()),
					certificate));
			KeyInfo keyInfo = keyInfoFactory.newKeyInfo(Collections.singletonList(x509Data));
			// The Signature element is appended inside the root element, and doc is modified in
			// place.
			signatureFactory.newXMLSignature(signedInfo, keyInfo).sign(new DOMSignContext(privateKey, doc.getDocumentElement()));

			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			// The whole document is written back as text with no XML declaration.
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(doc), new StreamResult(writer));
			return writer.toString();
		} catch (Exception e) {
			// Any parse, signing or serialization error is printed and turned into null, the same
			// result as having no key.
			e.printStackTrace();
			return null;
		}
	}
}
