/*
 * Tests the connector settings dialog against stored parameters and this station's LocalConfig. It
 * seeds production mode, automatic printing off, CFDI kept in the database, and a remote
 * repository turned on. It checks that the dialog shows the remote repository as off, blank and
 * disabled while the database option holds, and that its button raises a notice. It then switches
 * to test mode, turns printing on and the database option off, sets a new remote path, and checks
 * what was saved. The parameters and both LocalConfig keys are restored in finally.
 */
package com.zenvetec.e2500.uitest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zenvetec.e2500.dao.actions.ParametrosActions;
import com.zenvetec.ui.dialogs.configuracion.ConfigurarTimbradoDialogo;

import dominio.LocalConfig;

import java.util.Map;

import org.junit.Test;

/**
 * "Configurar Conector" saves the environment and the flags as parameters and the remote
 * repository in this station's LocalConfig; while the CFDI is kept in the database the remote
 * repository is off and cannot be picked.
 */
public class ConfigurarTimbradoTest {

	@Test
	public void guardaParametrosYRepositorioRemoto() throws Exception {
		// Fixture.guardar snapshots these four parameters; the two LocalConfig keys are saved by
		// hand just below.
		Map<Integer, String> antes = Fixture.guardar(ParametrosActions.TIMBRADO_WEBSERVICE, ParametrosActions.CONFIG_IMPRESION_AUTOMATICA,
				ParametrosActions.CONFIG_REPOSITORIO_ARCHIVOS, ParametrosActions.CONFIG_GUARDAR_COMPROBANTE_IMPRESO_DB);
		String usarRemoto = LocalConfig.INSTANCE.getOrEmpty("use-remote-path");
		String remoto = LocalConfig.INSTANCE.getOrEmpty("remote-path");
		try {
			ParametrosActions.INSTANCE.createOrUpdateParam(ParametrosActions.TIMBRADO_WEBSERVICE, ConfigurarTimbradoDialogo.TIPO_PRODUCCION, "");
			ParametrosActions.INSTANCE.createOrUpdateParam(ParametrosActions.CONFIG_IMPRESION_AUTOMATICA, "N", "");
			// The database option together with a stored remote path sets up the case where the
			// dialog must override the remote path to off.
			ParametrosActions.INSTANCE.createOrUpdateParam(ParametrosActions.CONFIG_GUARDAR_COMPROBANTE_IMPRESO_DB, "S", "");
			LocalConfig.INSTANCE.set("use-remote-path", "S");
			LocalConfig.INSTANCE.set("remote-path", "/srv/k6-remoto");

			final Pantalla.Dialogos dialogos = new Pantalla.Dialogos();
			dialogos.cuando(ConfigurarTimbradoDialogo.class, shell -> {
				ConfigurarTimbradoDialogo d = (ConfigurarTimbradoDialogo) shell.getData();
				assertEquals(ConfigurarTimbradoDialogo.TIPO_PRODUCCION, d.getAmbiente().getText());
				assertFalse(d.getImpresionAutomatica().getSelection());
				// Kept in the database: the remote repository shows off, blank and disabled.
				assertFalse(d.getUsarRepositorioRemoto().getSelection());
				assertFalse(d.getUsarRepositorioRemoto().isEnabled());
				assertEquals("", d.getRepositorioRemoto().getText());
				// With the database option on, the repository button raises this notice, so it is
				// armed before the click.
				dialogos.responder("Opción desactivada", "Guardar CFDI en BD", "Aceptar");
				Pantalla.pulsar(d.getRepositorioRemotoButton());
				d.getAmbiente().setText(ConfigurarTimbradoDialogo.TIPO_PRUEBAS);
				d.getImpresionAutomatica().setSelection(true);
				// Toggling this button turns the database option off, and that is what enables the
				// remote repository checked on the next line.
				Pantalla.pulsar(d.getComprobanteImpreso());
				assertEquals(true, d.getUsarRepositorioRemoto().isEnabled());
				d.getUsarRepositorioRemoto().setSelection(true);
				d.getRepositorioRemoto().setText("/srv/k6-remoto2");
				dialogos.responder("Cambios en la configuración", "reiniciar el conector", "Aceptar");
				Pantalla.pulsar(shell, "Aceptar");
			});
			dialogos.ejecutar("com.zenvetec.e2500.commands.configurartimbrado");

			// The literal "PRUEBAS" is asserted, so this relies on TIPO_PRUEBAS having that value.
			assertEquals("PRUEBAS", ParametrosActions.INSTANCE.getParamOrEmpty(ParametrosActions.TIMBRADO_WEBSERVICE));
			assertEquals("S", ParametrosActions.INSTANCE.getParamOrEmpty(ParametrosActions.CONFIG_IMPRESION_AUTOMATICA));
			assertEquals("N", ParametrosActions.INSTANCE.getParamOrEmpty(ParametrosActions.CONFIG_GUARDAR_COMPROBANTE_IMPRESO_DB));
			assertEquals("S", LocalConfig.INSTANCE.getOrEmpty("use-remote-path"));
			assertEquals("/srv/k6-remoto2", LocalConfig.INSTANCE.getOrEmpty("remote-path"));
		} finally {
			Fixture.restaurar(antes);
			LocalConfig.INSTANCE.set("use-remote-path", usarRemoto);
			LocalConfig.INSTANCE.set("remote-path", remoto);
		}
	}
}
