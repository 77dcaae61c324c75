/*
 * UI tests that drive the certificate configuration command against freshly generated test CSD
 * files and check its error messages, the fields it fills in, what it saves and what it hands to
 * CFDICreator. The certificate stored before each test and the issuer's RFC are read first, and
 * the stored certificate is put back or removed afterwards. Each test registers a handler for the
 * dialog class and then runs the command; the handler fills the form and presses buttons.
 * Assertions after the command read the saved state.
 */
package com.zenvetec.e2500.uitest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenvetec.cfdi.CFDICreator;
import com.zenvetec.e2500.dao.DbManager;
import com.zenvetec.e2500.dao.actions.CertificadoActions;
import com.zenvetec.security.CertificadosPrueba;
import com.zenvetec.ui.dialogs.configuracion.ConfigurarCertificadosDialog;

import dominio.Certificado;
import dominio.IssuerSingleton;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * "Configurar Certificados" checks the CSD, its private key and password as the start wizard
 * does and that it belongs to the issuer's RFC, saves it and hands it to CFDICreator.
 */
public class ConfigurarCertificadosTest {

	private static final String COMANDO = "com.zenvetec.e2500.commands.configurarCertificados";

	/**
	 * Used both to generate each key and as the correct password typed into the dialog, so any
	 * other text, such as "otra", must be rejected.
	 */
	private static final String CLAVE = "clave1234";

	private Certificado original;
	/**
	 * Issuer RFC captured before each test; the generated certificates embed it so they pass the
	 * RFC check.
	 */
	private String rfc;

	@Before
	public void guardarOriginal() {
		original = CertificadoActions.INSTANCE.getCertificado();
		rfc = IssuerSingleton.INSTANCE.getIssuer().getRfc();
	}

	@After
	public void restaurar() {
		Certificado actual = CertificadoActions.INSTANCE.getCertificado();
		// Restores the database to its prior state: the saved original overwrites whatever a test
		// stored, or, if there was none, any certificate a test created is deleted.
		if (original != null)
			CertificadoActions.INSTANCE.update(original);
		else if (actual != null)
			DbManager.getInstance().delete(actual);
	}

	@Test
	public void guardaElCertificadoDelEmisor() throws Exception {
		final File[] csd = csd("csd", "EMPRESA K1", rfc);
		final Pantalla.Dialogos dialogos = new Pantalla.Dialogos();
		dialogos.cuando(ConfigurarCertificadosDialog.class, shell -> {
			ConfigurarCertificadosDialog dialogo = (ConfigurarCertificadosDialog) shell.getData();
			dialogo.getCertificadoForm().getTxtCertificado().setText(csd[0].getPath());
			dialogo.getCertificadoForm().getTxtLlavePrivada().setText(csd[1].getPath());
			// A wrong password first: the dialog must stay open and show the mismatch message.
			dialogo.getCertificadoForm().getTxtPassword().setText("otra");
			Pantalla.pulsar(shell, "Aceptar");
			assertFalse(shell.isDisposed());
			assertEquals("La contraseña no corresponde con la llave privada.", dialogo.getErrorMessage());
			dialogo.getCertificadoForm().getTxtPassword().setText(CLAVE);
			// Name and RFC fields are expected to hold the generated certificate's subject values
			// once the files are entered.
			assertEquals(rfc, dialogo.getTxtRFC().getText());
			assertEquals("EMPRESA K1", dialogo.getTxtNombre().getText());
			// The answer for the "Cambios en la configuración" shell is registered before the
			// second Aceptar press, and the disposed dialog afterwards shows the save completed.
			dialogos.responder("Cambios en la configuración", "Aceptar");
			Pantalla.pulsar(shell, "Aceptar");
			assertTrue(shell.isDisposed());
		});
		dialogos.ejecutar(COMANDO);

		Certificado guardado = CertificadoActions.INSTANCE.getCertificado();
		// The stored bytes must equal the files exactly, and CFDICreator's certificate must encode
		// to those same bytes.
		assertArrayEquals(Files.readAllBytes(csd[0].toPath()), guardado.getCertificado());
		assertArrayEquals(Files.readAllBytes(csd[1].toPath()), guardado.getPrivateKey());
		assertEquals(CLAVE, guardado.getPassword());
		assertArrayEquals(guardado.getCertificado(), CFDICreator.INSTANCE.getCertificate().getEncoded());
	}

	@Test
	public void leeLaRazonSocialConComa() throws Exception {
		// The business name contains a comma, and the name field must still show it whole, suffix
		// included.
		final File[] csd = csd("csd", "EMPRESA K1, S.A.", rfc);
		final Pantalla.Dialogos dialogos = new Pantalla.Dialogos();
		dialogos.cuando(ConfigurarCertificadosDialog.class, shell -> {
			ConfigurarCertificadosDialog dialogo = (ConfigurarCertificadosDialog) shell.getData();
			dialogo.getCertificadoForm().getTxtCertificado().setText(csd[0].getPath());
			dialogo.getCertificadoForm().getTxtLlavePrivada().setText(csd[1].getPath());
			dialogo.getCertificadoForm().getTxtPassword().setText(CLAVE);
			assertEquals("EMPRESA K1, S.A.", dialogo.getTxtNombre().getText());
			Pantalla.pulsar(shell, "Cancelar");
		});
		dialogos.ejecutar(COMANDO);
	}

	@Test
	public void rechazaLlaveDeOtroCertificadoYOtroRfc() throws Exception {
		final File[] csd = csd("csd", "EMPRESA K1", rfc);
		// Second pair with a different RFC, so each check can be triggered separately.
		final File[] otro = csd("otro", "OTRA EMPRESA K1", "KOT010101AB1");
		final Pantalla.Dialogos dialogos = new Pantalla.Dialogos();
		dialogos.cuando(ConfigurarCertificadosDialog.class, shell -> {
			ConfigurarCertificadosDialog dialogo = (ConfigurarCertificadosDialog) shell.getData();
			dialogo.getCertificadoForm().getTxtPassword().setText(CLAVE);
			dialogo.getCertificadoForm().getTxtCertificado().setText(csd[0].getPath());
			// The first certificate paired with the other key triggers the key mismatch; swapping
			// in the other certificate then matches the key but fails the issuer RFC check.
			dialogo.getCertificadoForm().getTxtLlavePrivada().setText(otro[1].getPath());
			Pantalla.pulsar(shell, "Aceptar");
			assertFalse(shell.isDisposed());
			assertEquals("La llave privada no corresponde al certificado.", dialogo.getErrorMessage());
			dialogo.getCertificadoForm().getTxtCertificado().setText(otro[0].getPath());
			Pantalla.pulsar(shell, "Aceptar");
			assertFalse(shell.isDisposed());
			assertEquals("El Certificado de Sello Digital no corresponde al RFC del emisor actual (" + rfc + ")",
					dialogo.getErrorMessage());
			Pantalla.pulsar(shell, "Cancelar");
		});
		dialogos.ejecutar(COMANDO);

		Certificado guardado = CertificadoActions.INSTANCE.getCertificado();
		// After Cancelar nothing is saved: no certificate if none existed, otherwise the original
		// bytes.
		if (original == null)
			assertEquals(null, guardado);
		else
			assertArrayEquals(original.getCertificado(), guardado.getCertificado());
	}

	/**
	 * Writes a certificate and private key, protected by CLAVE, into a new temporary directory;
	 * callers use index 0 as the certificate and 1 as the key.
	 */
	private static File[] csd(String nombre, String razonSocial, String rfc) throws Exception {
		return CertificadosPrueba.generar(Files.createTempDirectory("k1-csd").toFile(), nombre, razonSocial, rfc,
				CertificadosPrueba.CSD, -1, 365, CLAVE);
	}
}
