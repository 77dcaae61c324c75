package com.zenvetec.e2500.uitest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenvetec.cfdi.CFDICreator;
import com.zenvetec.e2500.dao.DbManager;
import com.zenvetec.e2500.dao.actions.CertificadoActions;
import com.zenvetec.ui.dialogs.configuracion.ConfigurarCertificadosDialog;

import dominio.Certificado;
import dominio.IssuerSingleton;

import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * K2: "Configurar Certificados" checks the CSD, its private key and password as the start wizard
 * does and that it belongs to the issuer's RFC, saves it and hands it to CFDICreator.
 */
public class ConfigurarCertificadosTest {

	private static final String COMANDO = "com.zenvetec.e2500.commands.configurarCertificados";

	private Certificado original;
	private String rfc;

	@Before
	public void guardarOriginal() {
		original = CertificadoActions.INSTANCE.getCertificado();
		rfc = IssuerSingleton.INSTANCE.getIssuer().getRfc();
	}

	@After
	public void restaurar() {
		Certificado actual = CertificadoActions.INSTANCE.getCertificado();
		if (original != null)
			CertificadoActions.INSTANCE.update(original);
		else if (actual != null)
			DbManager.getInstance().delete(actual);
	}

	@Test
	public void guardaElCertificadoDelEmisor() throws Exception {
		final TestCertificates csd = TestCertificates.csd(rfc, "EMPRESA K1", "clave1234");
		final DialogDriver driver = new DialogDriver();
		driver.cuando(ConfigurarCertificadosDialog.class, shell -> {
			ConfigurarCertificadosDialog dialogo = (ConfigurarCertificadosDialog) shell.getData();
			dialogo.getCertificadoForm().getTxtCertificado().setText(csd.cer.getPath());
			dialogo.getCertificadoForm().getTxtLlavePrivada().setText(csd.key.getPath());
			dialogo.getCertificadoForm().getTxtPassword().setText("otra");
			DialogDriver.pulsar(shell, "Aceptar");
			assertFalse(shell.isDisposed());
			assertEquals("La contraseña no corresponde con la llave privada.", dialogo.getErrorMessage());
			dialogo.getCertificadoForm().getTxtPassword().setText(csd.password);
			assertEquals(rfc, dialogo.getTxtRFC().getText());
			assertEquals("EMPRESA K1", dialogo.getTxtNombre().getText());
			driver.responder("Cambios en la configuración", "Aceptar");
			DialogDriver.pulsar(shell, "Aceptar");
			assertTrue(shell.isDisposed());
		});
		driver.ejecutar(COMANDO);

		Certificado guardado = CertificadoActions.INSTANCE.getCertificado();
		assertArrayEquals(Files.readAllBytes(csd.cer.toPath()), guardado.getCertificado());
		assertArrayEquals(Files.readAllBytes(csd.key.toPath()), guardado.getPrivateKey());
		assertEquals(csd.password, guardado.getPassword());
		assertArrayEquals(guardado.getCertificado(), CFDICreator.INSTANCE.getCertificate().getEncoded());
	}

	@Test
	public void rechazaLlaveDeOtroCertificadoYOtroRfc() throws Exception {
		final TestCertificates csd = TestCertificates.csd(rfc, "EMPRESA K1", "clave1234");
		final TestCertificates otro = TestCertificates.csd("KOT010101AB1", "OTRA EMPRESA K1", "clave1234");
		final DialogDriver driver = new DialogDriver();
		driver.cuando(ConfigurarCertificadosDialog.class, shell -> {
			ConfigurarCertificadosDialog dialogo = (ConfigurarCertificadosDialog) shell.getData();
			dialogo.getCertificadoForm().getTxtPassword().setText(csd.password);
			dialogo.getCertificadoForm().getTxtCertificado().setText(csd.cer.getPath());
			dialogo.getCertificadoForm().getTxtLlavePrivada().setText(otro.key.getPath());
			DialogDriver.pulsar(shell, "Aceptar");
			assertFalse(shell.isDisposed());
			assertEquals("La llave privada no corresponde al certificado.", dialogo.getErrorMessage());
			dialogo.getCertificadoForm().getTxtCertificado().setText(otro.cer.getPath());
			DialogDriver.pulsar(shell, "Aceptar");
			assertFalse(shell.isDisposed());
			assertEquals("El Certificado de Sello Digital no corresponde al RFC del emisor actual (" + rfc + ")",
					dialogo.getErrorMessage());
			DialogDriver.pulsar(shell, "Cancelar");
		});
		driver.ejecutar(COMANDO);

		Certificado guardado = CertificadoActions.INSTANCE.getCertificado();
		if (original == null)
			assertEquals(null, guardado);
		else
			assertArrayEquals(original.getCertificado(), guardado.getCertificado());
	}
}
