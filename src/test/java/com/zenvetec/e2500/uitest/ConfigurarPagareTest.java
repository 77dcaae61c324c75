package com.zenvetec.e2500.uitest;

import static org.junit.Assert.assertEquals;

import com.zenvetec.e2500.dao.actions.ParametrosActions;
import com.zenvetec.ui.dialogs.configuracion.ConfigurarPagareDialogo;

import java.util.Map;

import org.junit.Test;

/** K8: "Configurar Pagare" shows and saves the text of the promissory note. */
public class ConfigurarPagareTest {

	@Test
	public void guardaLaLeyenda() throws Exception {
		Map<Integer, String> antes = Guion.guardar(ParametrosActions.LEYENDA_PAGARE);
		try {
			ParametrosActions.INSTANCE.createOrUpdateParam(ParametrosActions.LEYENDA_PAGARE, "Debo y pagaré (k6) a #NOMBRE", "");
			new Guion().paso(new Guion.Paso() {
				public boolean ejecutar() {
					ConfigurarPagareDialogo d = Guion.dialogo(ConfigurarPagareDialogo.class);
					if (d == null)
						return false;
					assertEquals("Debo y pagaré (k6) a #NOMBRE", d.getPagare().getText());
					d.getPagare().setText("Debo y pagaré incondicionalmente #IMPORTETOTAL (#IMPORTEENLETRAS)\nel #VENCIMIENTO");
					Guion.clic(Guion.boton(d.getShell(), "Aceptar"));
					return true;
				}
			}).paso(new Guion.Paso() {
				public boolean ejecutar() {
					return Guion.dialogo(ConfigurarPagareDialogo.class) == null;
				}
			}).ejecutar("com.zenvetec.e2500.commands.configurarpagare").terminar();

			assertEquals("Debo y pagaré incondicionalmente #IMPORTETOTAL (#IMPORTEENLETRAS)\nel #VENCIMIENTO",
					ParametrosActions.INSTANCE.getParamOrEmpty(ParametrosActions.LEYENDA_PAGARE));
		} finally {
			Guion.restaurar(antes);
		}
	}
}
