/*
 * Opens the licence activation command and checks that it shows the issuer's RFC. It answers the
 * online activation with the invalid-licence message, then types another RFC, accepts, and expects
 * a refusal before cancelling. The issuer's RFC and the licence parameter must end up equal to the
 * values read before the dialog opened.
 */
package com.zenvetec.e2500.uitest;

import static org.junit.Assert.assertEquals;

import com.zenvetec.e2500.dao.actions.IssuerActions;
import com.zenvetec.e2500.dao.actions.ParametrosActions;
import com.zenvetec.ui.dialogs.configuracion.ConfigurarEstacionDialogo;

import org.junit.Test;

/**
 * "Datos Activación" shows the issuer's RFC; the licence server refuses it, so accepting is
 * refused too and neither the RFC nor the stored licence changes.
 */
public class ConfigurarLicenciaTest {

	@Test
	public void sinLicenciaNoSeAcepta() throws Exception {
		// Both values are captured before the dialog opens so the final assertions can show that
		// nothing changed.
		final String rfc = IssuerActions.INSTANCE.getIssuer().getRfc();
		String licencia = ParametrosActions.INSTANCE.getParamOrEmpty(ParametrosActions.CONFIG_LICENCIA);
		final Pantalla.Dialogos dialogos = new Pantalla.Dialogos();
		dialogos.cuando(ConfigurarEstacionDialogo.class, shell -> {
			ConfigurarEstacionDialogo d = (ConfigurarEstacionDialogo) shell.getData();
			assertEquals(rfc, d.getRfc().getText());
			// The expected message is built from the current RFC, and it is armed before the
			// online activation click that raises it.
			dialogos.responder("Licencia invalida", "No existe ninguna licencia para el RFC: " + rfc, "Aceptar");
			Pantalla.pulsar(d.getActivarInternet());
			d.getRfc().setText("KSE010101AB1");
			Pantalla.pulsar(shell, "Aceptar");
			assertEquals("No se ha activado para el RFC ingresado", d.getErrorMessage());
			Pantalla.pulsar(shell, "Cancelar");
		});
		dialogos.ejecutar("com.zenvetec.e2500.commands.configurarLicencia");

		assertEquals(rfc, IssuerActions.INSTANCE.getIssuer().getRfc());
		assertEquals(licencia, ParametrosActions.INSTANCE.getParamOrEmpty(ParametrosActions.CONFIG_LICENCIA));
	}
}
