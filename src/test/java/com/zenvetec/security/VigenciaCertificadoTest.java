/*
 * Checks that RSASecurity reads a real certificate made by CertificadosPrueba and classifies it by
 * its validity window: one that ended 30 days ago and one that starts in 30 days. Each test also
 * checks that X509Certificate.checkValidity throws the matching exception.
 */
package com.zenvetec.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Al iniciar, Application carga el certificado guardado con RSASecurity y checkValidity decide
 * el aviso: vencido o todavia no vigente.
 */
public class VigenciaCertificadoTest {

	/**
	 * Each test gets a new root folder, which JUnit deletes afterwards.
	 */
	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	/**
	 * Only the validity window varies between tests. Index 0 is the .cer, whose DER bytes are
	 * loaded, and the key is not used.
	 */
	private X509Certificate certificado(String nombre, int desde, int hasta) throws Exception {
		File cer = CertificadosPrueba.generar(carpeta.getRoot(), nombre, "EMPRESA S7 SA DE CV", "ESS010101AB7",
				CertificadosPrueba.CSD, desde, hasta, "12345678a")[0];
		return RSASecurity.INSTANCE.loadCertificate(Files.readAllBytes(cer.toPath()));
	}

	@Test
	public void unCertificadoVencidoDaElAvisoDeExpirado() throws Exception {
		// The window ended 30 days ago, far enough that clock drift cannot make it current.
		X509Certificate vencido = certificado("vencido", -400, -30);
		assertEquals(RSASecurity.CertifyValidity.EXPIRED, RSASecurity.INSTANCE.isCertifyValid(vencido));
		try {
			vencido.checkValidity();
			fail("un certificado vencido paso la revision");
		} catch (CertificateExpiredException e) {
			// el aviso "Su Certificado de Sello Digital ha expirado."
		}
	}

	@Test
	public void unCertificadoFuturoDaElAvisoDeTodaviaNo() throws Exception {
		// The window starts 30 days from now, so it is not valid yet.
		X509Certificate futuro = certificado("futuro", 30, 400);
		assertEquals(RSASecurity.CertifyValidity.NOT_YET_VALID, RSASecurity.INSTANCE.isCertifyValid(futuro));
		try {
			futuro.checkValidity();
			fail("un certificado aun no vigente paso la revision");
		} catch (CertificateNotYetValidException e) {
			// el aviso "Su Certificado de Sello Digital todavía no se puede utilizar."
		}
	}
}
