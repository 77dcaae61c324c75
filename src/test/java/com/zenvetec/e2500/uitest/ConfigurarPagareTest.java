/*
 * Seeds the promissory-note text, checks that the dialog shows it, then replaces it with a
 * multi-line text that contains placeholders. It expects that text stored exactly, newline
 * included. Fixture.guardar snapshots the parameter first, and the finally block restores it even
 * when an assertion fails.
 */
package com.zenvetec.e2500.uitest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenvetec.e2500.dao.actions.ParametrosActions;
import com.zenvetec.ui.dialogs.configuracion.ConfigurarPagareDialogo;

import java.util.Map;

import org.junit.Test;

/** "Configurar Pagare" shows and saves the text of the promissory note. */
public class ConfigurarPagareTest {

	@Test
	public void guardaLaLeyenda() throws Exception {
		Map<Integer, String> antes = Fixture.guardar(ParametrosActions.LEYENDA_PAGARE);
		try {
			ParametrosActions.INSTANCE.createOrUpdateParam(ParametrosActions.LEYENDA_PAGARE, "Debo y pagaré (k6) a #NOMBRE", "");
			Pantalla.Dialogos dialogos = new Pantalla.Dialogos();
			dialogos.cuando(ConfigurarPagareDialogo.class, shell -> {
				ConfigurarPagareDialogo d = (ConfigurarPagareDialogo) shell.getData();
				assertEquals("Debo y pagaré (k6) a #NOMBRE", d.getPagare().getText());
				// The newline and the hash placeholders check that the text is stored as typed.
				d.getPagare().setText("Debo y pagaré incondicionalmente #IMPORTETOTAL (#IMPORTEENLETRAS)\nel #VENCIMIENTO");
				Pantalla.pulsar(shell, "Aceptar");
				assertTrue(shell.isDisposed());
			});
			dialogos.ejecutar("com.zenvetec.e2500.commands.configurarpagare");

			assertEquals("Debo y pagaré incondicionalmente #IMPORTETOTAL (#IMPORTEENLETRAS)\nel #VENCIMIENTO",
					ParametrosActions.INSTANCE.getParamOrEmpty(ParametrosActions.LEYENDA_PAGARE));
		} finally {
			Fixture.restaurar(antes);
		}
	}
}
