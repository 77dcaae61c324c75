package com.zenvetec.e2500.uitest;

import static org.junit.Assert.assertEquals;

import com.zenvetec.e2500.dao.actions.IssuerActions;
import com.zenvetec.e2500.dao.actions.ParametrosActions;
import com.zenvetec.ui.dialogs.configuracion.ConfigurarEstacionDialogo;

import org.junit.Test;

/**
 * K11: "Datos Activación" shows the issuer's RFC; the licence server refuses it, so accepting is
 * refused too and neither the RFC nor the stored licence changes.
 */
public class ConfigurarLicenciaTest {

	@Test
	public void sinLicenciaNoSeAcepta() throws Exception {
		final String rfc = IssuerActions.INSTANCE.getIssuer().getRfc();
		String licencia = ParametrosActions.INSTANCE.getParamOrEmpty(ParametrosActions.CONFIG_LICENCIA);
		new Guion().paso(new Guion.Paso() {
			public boolean ejecutar() {
				ConfigurarEstacionDialogo d = Guion.dialogo(ConfigurarEstacionDialogo.class);
				if (d == null)
					return false;
				assertEquals(rfc, d.getRfc().getText());
				Guion.seleccionar(d.getActivarInternet());
				return true;
			}
		}).paso(Guion.responder("Licencia invalida", "No existe ninguna licencia para el RFC: " + rfc, "Aceptar")).paso(new Guion.Paso() {
			public boolean ejecutar() {
				ConfigurarEstacionDialogo d = Guion.dialogo(ConfigurarEstacionDialogo.class);
				d.getRfc().setText("KSE010101AB1");
				Guion.clic(Guion.boton(d.getShell(), "Aceptar"));
				return true;
			}
		}).paso(new Guion.Paso() {
			public boolean ejecutar() {
				ConfigurarEstacionDialogo d = Guion.dialogo(ConfigurarEstacionDialogo.class);
				assertEquals("No se ha activado para el RFC ingresado", d.getErrorMessage());
				Guion.clic(Guion.boton(d.getShell(), "Cancelar"));
				return true;
			}
		}).ejecutar("com.zenvetec.e2500.commands.configurarLicencia").terminar();

		assertEquals(rfc, IssuerActions.INSTANCE.getIssuer().getRfc());
		assertEquals(licencia, ParametrosActions.INSTANCE.getParamOrEmpty(ParametrosActions.CONFIG_LICENCIA));
	}
}
