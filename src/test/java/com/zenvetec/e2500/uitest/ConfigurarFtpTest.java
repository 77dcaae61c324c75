/*
 * Drives the FTP settings command twice and checks the stored parameters after each run. The first
 * run starts with FTP off, checks that the switch enables the fields and that an empty host keeps
 * the dialog open, then saves a host, user and password. The second run checks that the saved
 * values come back with FTP checked, and that unchecking clears the host but keeps the user. Each
 * run registers its dialog handler with cuando before ejecutar opens the command, and the
 * parameter assertions run only after the dialog has closed.
 */
package com.zenvetec.e2500.uitest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenvetec.e2500.dao.actions.ParametrosActions;
import com.zenvetec.ui.dialogs.configuracion.ConfigurarFtpDialogo;

import org.junit.Test;

/** "Configurar FTP" saves the server, user and password; unchecking it turns FTP off. */
public class ConfigurarFtpTest {

	private static final String COMANDO = "com.zenvetec.e2500.commands.configurarftp";

	@Test
	public void guardaLosDatosYLosMuestraAlAbrir() throws Exception {
		// Only the host is blanked, and the first run's assertions expect FTP to show unchecked.
		// So the host alone decides that starting state; the user and password from earlier runs
		// are left as they were.
		ParametrosActions.INSTANCE.createOrUpdateParam(ParametrosActions.FTP_HOST, "", "Servidor FTP");
		Pantalla.Dialogos dialogos = new Pantalla.Dialogos();
		dialogos.cuando(ConfigurarFtpDialogo.class, shell -> {
			ConfigurarFtpDialogo d = (ConfigurarFtpDialogo) shell.getData();
			// FTP is off: the fields are disabled until it is checked.
			assertFalse(d.getIsEnabled().getSelection());
			assertFalse(d.getHost().isEnabled());
			Pantalla.pulsar(d.getIsEnabled());
			assertTrue(d.getHost().isEnabled());
			// Empty required fields keep the dialog open with the first field's message.
			Pantalla.pulsar(shell, "Aceptar");
			// Host, user and password are all empty here, and the message names the host, so the
			// host is checked first.
			assertEquals("Ingrese el host del servidor FTP", d.getErrorMessage());
			d.getHost().setText("ftp.k6.example");
			d.getUser().setText("usuario-k6");
			d.getPassword().setText("clave-k6");
			Pantalla.pulsar(shell, "Aceptar");
			assertTrue(shell.isDisposed());
		});
		dialogos.ejecutar(COMANDO);

		assertEquals("ftp.k6.example", ParametrosActions.INSTANCE.getParamOrEmpty(ParametrosActions.FTP_HOST));
		assertEquals("usuario-k6", ParametrosActions.INSTANCE.getParamOrEmpty(ParametrosActions.FTP_USER));
		assertEquals("clave-k6", ParametrosActions.INSTANCE.getParamOrEmpty(ParametrosActions.FTP_PASS));

		// Opened again it shows them, checked; unchecking clears only the host.
		final Pantalla.Dialogos otraVez = new Pantalla.Dialogos();
		otraVez.cuando(ConfigurarFtpDialogo.class, shell -> {
			ConfigurarFtpDialogo d = (ConfigurarFtpDialogo) shell.getData();
			assertTrue(d.getIsEnabled().getSelection());
			assertEquals("ftp.k6.example", d.getHost().getText());
			assertEquals("usuario-k6", d.getUser().getText());
			Pantalla.pulsar(d.getIsEnabled());
			// The restart notice is armed before Aceptar, because in this run accepting raises it.
			otraVez.responder("Cambios en la configuración", "reiniciar el conector", "Aceptar");
			Pantalla.pulsar(shell, "Aceptar");
		});
		otraVez.ejecutar(COMANDO);

		// After unchecking, the host is stored empty while the user keeps its value.
		assertEquals("", ParametrosActions.INSTANCE.getParamOrEmpty(ParametrosActions.FTP_HOST));
		assertEquals("usuario-k6", ParametrosActions.INSTANCE.getParamOrEmpty(ParametrosActions.FTP_USER));
	}
}
