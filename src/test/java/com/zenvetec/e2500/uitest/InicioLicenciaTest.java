/*
 * Reads the stored license and the issuer RFC, writes a file that holds no valid license, and
 * opens the activation dialog without blocking. It checks that the RFC is prefilled and forced to
 * upper case, and that Aceptar is refused. Internet and file activation must each show the
 * invalid-license message. Cancelar closes the dialog with the controller inactive and the stored
 * license unchanged.
 */
package com.zenvetec.e2500.uitest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zenvetec.e2500.controllers.configuracion.ConfigurarEstacionController;
import com.zenvetec.e2500.dao.actions.ParametrosActions;
import com.zenvetec.ui.dialogs.configuracion.ConfigurarEstacionDialogo;

import dominio.IssuerSingleton;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * Sin licencia valida Application abre ConfigurarEstacionDialogo; el servidor de licencias (su
 * stand-in) rechaza todo, asi que ambos botones de activacion dicen "Licencia invalida", Aceptar no
 * deja pasar y el controlador queda inactivo: Application termina con NOT_ACTIVE.
 */
public class InicioLicenciaTest {

	@Test
	public void sinLicenciaNingunaActivacionPasaYElInicioTermina() throws Exception {
		// The license is read first so the last assertion can prove it was never changed.
		String licencia = ParametrosActions.INSTANCE.getParamOrEmpty(ParametrosActions.CONFIG_LICENCIA);
		String rfc = IssuerSingleton.INSTANCE.getIssuer().getRfc();
		File archivo = new File(Files.createTempDirectory("licencia").toFile(), "licencia.key");
		// The file's content is not a license; it only lets the file-activation path run.
		Files.write(archivo.toPath(), "LICENCIA DE PRUEBA".getBytes(StandardCharsets.UTF_8));

		ConfigurarEstacionDialogo dialogo = new ConfigurarEstacionDialogo(null);
		dialogo.setBlockOnOpen(false);
		ConfigurarEstacionController controlador = new ConfigurarEstacionController(dialogo);
		controlador.openDialog();
		Shell shell = dialogo.getShell();
		try {
			assertEquals("Datos de activación", shell.getText());
			assertEquals(rfc, dialogo.getRfc().getText());
			assertFalse(controlador.isActivo());

			// The field turns lower-case input back to upper case, which the next assertion
			// checks.
			dialogo.getRfc().setText(rfc.toLowerCase());
			assertEquals("el RFC se escribe en mayusculas", rfc, dialogo.getRfc().getText());
			// Without an activation, Aceptar leaves the dialog open with an error.
			Pantalla.pulsar(shell, "Aceptar");
			assertFalse(shell.isDisposed());
			assertEquals("No se ha activado para el RFC ingresado", dialogo.getErrorMessage());

			Pantalla.Dialogos dialogos = new Pantalla.Dialogos();
			String[] mensaje = dialogos.responder("Licencia invalida", "Aceptar");
			Pantalla.pulsar(shell, "Activar por internet");
			dialogos.terminar();
			assertNotNull("no aparecio Licencia invalida", mensaje[0]);
			assertTrue(mensaje[0], mensaje[0].startsWith("No existe ninguna licencia para el RFC: " + rfc));

			dialogos = new Pantalla.Dialogos();
			mensaje = dialogos.responder("Licencia invalida", "Aceptar");
			// The file chooser's answer must be registered before the click that opens it.
			Pantalla.responderSelectorDeArchivos(archivo.getAbsolutePath());
			Pantalla.pulsar(shell, "Activar con archivo");
			dialogos.terminar();
			// Here the whole message must match, while the internet case above only checks its
			// start.
			assertEquals("No existe ninguna licencia para el RFC: " + rfc, mensaje[0]);

			assertFalse(controlador.isActivo());
			Pantalla.pulsar(shell, "Cancelar");
			assertTrue(shell.isDisposed());
			assertFalse(controlador.isActivo());
			// Failed activations and Cancelar leave the stored license parameter as it was.
			assertEquals(licencia, ParametrosActions.INSTANCE.getParamOrEmpty(ParametrosActions.CONFIG_LICENCIA));
		} finally {
			Pantalla.cerrar(shell);
		}
	}
}
