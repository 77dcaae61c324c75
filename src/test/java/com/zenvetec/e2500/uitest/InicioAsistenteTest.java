/*
 * Generates CSD and FIEL test certificates and a fake .cer file in a temporary folder, then opens
 * the start wizard without blocking. The certificate page is given one bad combination at a time,
 * each with its expected error, and finally a valid one. Internet activation is answered with the
 * invalid-license dialog, and the page stays incomplete. The test then switches the default issuer
 * key to ID, fills the issuer page and calls performFinish itself, checking the saved issuer and
 * certificate. The finally block closes the shell, deletes the rows saved under ID and restores
 * the previous key.
 */
package com.zenvetec.e2500.uitest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenvetec.e2500.dao.DbManager;
import com.zenvetec.e2500.dao.actions.CertificadoActions;
import com.zenvetec.e2500.dao.actions.IssuerActions;
import com.zenvetec.e2500.dao.actions.ParametrosActions;
import com.zenvetec.e2500.ui.forms.PersonaForm;
import com.zenvetec.e2500.ui.wizard.CertificadosWizzard;
import com.zenvetec.e2500.ui.wizard.CustomWizardDialog;
import com.zenvetec.e2500.ui.wizard.EmisorWizzard;
import com.zenvetec.e2500.ui.wizard.StartWizzard;
import com.zenvetec.security.CertificadosPrueba;

import dominio.Certificado;
import dominio.Issuer;
import dominio.Parametro;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/**
 * Sin emisor o sin certificado, Application abre StartWizzard en CustomWizardDialog. La pagina
 * del certificado revisa el CSD (.cer, .key y contraseña) con ValidationToolKitCertificateKeyPassword
 * y solo se completa activando una licencia, que el servidor de licencias rechaza. Lo que Finalizar
 * guarda se prueba detras de la licencia, con performFinish.
 */
public class InicioAsistenteTest {

	/**
	 * This is the default issuer key the test switches to; the finally block deletes the rows
	 * found under it.
	 */
	private static final int ID = 70072;
	/**
	 * Both generated key pairs use this password; "otra" is the wrong-password case.
	 */
	private static final String PASSWORD = "12345678a";

	/**
	 * All three fields are cleared first, so earlier values are never checked against the new
	 * certificate. The return value is the page error after the password is set, or null for a
	 * valid combination.
	 */
	private String elegir(CertificadosWizzard pagina, File cer, File key, String password) {
		pagina.getCertificadoForm().getTxtPassword().setText("");
		pagina.getCertificadoForm().getTxtLlavePrivada().setText("");
		pagina.getCertificadoForm().getTxtCertificado().setText("");
		pagina.getCertificadoForm().getTxtCertificado().setText(cer.getAbsolutePath());
		pagina.getCertificadoForm().getTxtLlavePrivada().setText(key.getAbsolutePath());
		pagina.getCertificadoForm().getTxtPassword().setText(password);
		return pagina.getErrorMessage();
	}

	@Test
	public void elAsistenteRevisaElCsdYSinLicenciaNoTermina() throws Exception {
		File carpeta = Files.createTempDirectory("asistente").toFile();
		// generar returns the .cer file at index 0 and the .key file at index 1, as used below.
		File[] csd = CertificadosPrueba.generar(carpeta, "csd", "EMPRESA S7 ASISTENTE", "ESA010101AB7", CertificadosPrueba.CSD, -1, 365, PASSWORD);
		File[] fiel = CertificadosPrueba.generar(carpeta, "fiel", "PERSONA S7", "PES010101AB7", CertificadosPrueba.FIEL, -1, 365, PASSWORD);
		// The file has a .cer name but plain text content, for the invalid-certificate case.
		File basura = new File(carpeta, "basura.cer");
		Files.write(basura.toPath(), "no es un certificado".getBytes(StandardCharsets.UTF_8));

		StartWizzard asistente = new StartWizzard();
		CustomWizardDialog dialogo = new CustomWizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), asistente);
		// With blocking off, open returns at once, so the test can keep driving the dialog.
		dialogo.setBlockOnOpen(false);
		dialogo.open();
		Shell shell = dialogo.getShell();
		// The previous key is read before any change, so finally can put it back.
		int anterior = IssuerActions.INSTANCE.getDefaultIssuerKey();
		try {
			CertificadosWizzard pagina = (CertificadosWizzard) dialogo.getCurrentPage();
			assertEquals("Certificado y llave privada", pagina.getTitle());

			// The cases, in order: not a certificate, a FIEL instead of a CSD, a key from the
			// other pair, a wrong password, and then the valid CSD, which gives null.
			assertEquals("El certificado seleccionado no es valido.", elegir(pagina, basura, csd[1], PASSWORD));
			assertEquals("El certificado no es un Certificado de Sello Digital (CSD), problamente se trate de una FIEL",
					elegir(pagina, fiel[0], fiel[1], PASSWORD));
			assertEquals("La llave privada no corresponde al certificado.", elegir(pagina, csd[0], fiel[1], PASSWORD));
			assertEquals("La contraseña no corresponde con la llave privada.", elegir(pagina, csd[0], csd[1], "otra"));
			assertNull(elegir(pagina, csd[0], csd[1], PASSWORD));
			// The RFC and name are read from the valid certificate; they are the values passed to
			// generar.
			assertEquals("ESA010101AB7", pagina.getRFC());
			assertEquals("EMPRESA S7 ASISTENTE", pagina.getNombre());

			Pantalla.Dialogos dialogos = new Pantalla.Dialogos();
			// The reply is registered before the click, and mensaje[0] receives the dialog's text.
			String[] mensaje = dialogos.responder("Licencia invalida", "Aceptar");
			Pantalla.pulsar(shell, "Activar por Internet");
			dialogos.terminar();
			assertNotNull("no aparecio Licencia invalida", mensaje[0]);
			assertTrue(mensaje[0], mensaje[0].startsWith("No existe ninguna licencia para el RFC: ESA010101AB7"));
			assertFalse(pagina.isPageComplete());
			assertFalse(asistente.canFinish());
			assertFalse(Pantalla.boton(shell, "Finalizar").isEnabled());
			assertFalse(Pantalla.boton(shell, "Siguiente >").isEnabled());

			// Detras de la licencia: la pagina del emisor y lo que guarda Finalizar.
			IssuerActions.INSTANCE.setDefaultIssuerKey(ID);
			EmisorWizzard emisor = (EmisorWizzard) asistente.getPage("Datos de Facturación del Emisor");
			dialogo.showPage(emisor);
			emisor.setNombre(pagina.getNombre());
			emisor.setRFC(pagina.getRFC());
			PersonaForm persona = emisor.getPersonaForm();
			persona.getTxCalle().setText("REFORMA");
			persona.getTxMunicipio().setText("CUAUHTEMOC");
			persona.getTxEstado().setText("CIUDAD DE MEXICO");
			// "0600" has four digits and is rejected; "06000" below passes.
			persona.getTxCp().setText("0600");
			assertFalse(emisor.isPageComplete());
			assertEquals("El código postal de su domicilio fiscal es inválido.", emisor.getErrorMessage());
			persona.getTxCp().setText("06000");
			assertTrue(emisor.isPageComplete());

			// performFinish is called directly because Finalizar stays disabled without a license.
			assertTrue(asistente.performFinish());
			Issuer guardado = IssuerActions.INSTANCE.getIssuer();
			assertEquals("EMPRESA S7 ASISTENTE", guardado.getName());
			assertEquals("ESA010101AB7", guardado.getRfc());
			assertEquals("06000", guardado.getPostal_code());
			Certificado certificado = CertificadoActions.INSTANCE.getCertificado();
			// The stored certificate and key must be byte-for-byte the generated files.
			assertArrayEquals(Files.readAllBytes(csd[0].toPath()), certificado.getCertificado());
			assertArrayEquals(Files.readAllBytes(csd[1].toPath()), certificado.getPrivateKey());
			assertEquals(PASSWORD, certificado.getPassword());
		} finally {
			Pantalla.cerrar(shell);
			// Rows are deleted only if the test got as far as setting the key to ID.
			if (IssuerActions.INSTANCE.getDefaultIssuerKey() == ID) {
				Certificado certificado = CertificadoActions.INSTANCE.getCertificado();
				Parametro licencia = ParametrosActions.INSTANCE.getById(ParametrosActions.CONFIG_LICENCIA);
				Issuer issuer = IssuerActions.INSTANCE.getIssuer();
				// Any of the three lookups can be null when the test failed before performFinish,
				// and null rows are skipped.
				for (Object fila : new Object[] { certificado, licencia, issuer })
					if (fila != null)
						DbManager.getInstance().delete(fila);
			}
			// The previous key is restored last, because the lookups above rely on the key still
			// being ID.
			IssuerActions.INSTANCE.setDefaultIssuerKey(anterior);
		}
	}
}
