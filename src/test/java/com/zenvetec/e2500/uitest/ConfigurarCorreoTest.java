/*
 * Saves the current mail parameters, writes known values, then opens the mail configuration dialog
 * and checks that it shows them, including the bold text read from the HTML legend. The test then
 * edits the dialog: a typed tag is refused, italics is applied to one word from the toolbar, the
 * server fields are changed, and the confirmation message is answered. Afterwards the parameters
 * and the HTML legend are read back, and the finally block restores the saved values whatever the
 * outcome.
 */
package com.zenvetec.e2500.uitest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zenvetec.e2500.dao.actions.ParametrosActions;
import com.zenvetec.ui.dialogs.configuracion.ConfigurarCorreoDialogo;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.Test;

/** "Configurar Correo" saves the mail server settings and the mail text edited as HTML. */
public class ConfigurarCorreoTest {

	@Test
	public void guardaElServidorYElTextoConFormato() throws Exception {
		Map<Integer, String> antes = Fixture.guardar(ParametrosActions.EMAIL_TIPO, ParametrosActions.EMAIL_HOST,
				ParametrosActions.EMAIL_PORT, ParametrosActions.EMAIL_CUENTA, ParametrosActions.EMAIL_USUARIO,
				ParametrosActions.EMAIL_PASS, ParametrosActions.EMAIL_AUTH, ParametrosActions.EMAIL_SEGURA,
				ParametrosActions.EMAIL_LOCALHOST_DOMAIN, ParametrosActions.LEYENDA_CORREO);
		try {
			Fixture.restaurar(antes);
			ParametrosActions.INSTANCE.createOrUpdateParam(ParametrosActions.EMAIL_HOST, "smtp.viejo.k6.example", "");
			ParametrosActions.INSTANCE.createOrUpdateParam(ParametrosActions.EMAIL_AUTH, "N", "");
			// An empty EMAIL_SEGURA is expected to show as CONEXION_SEGURA_NINGUNA, and N for
			// EMAIL_AUTH as an unchecked box.
			ParametrosActions.INSTANCE.createOrUpdateParam(ParametrosActions.EMAIL_SEGURA, "", "");
			ParametrosActions.INSTANCE.createOrUpdateParam(ParametrosActions.LEYENDA_CORREO,
					"<p>Estimado <b>#NOMBRE</b>,</p><p>le enviamos su factura.</p>", "");

			final Pantalla.Dialogos dialogos = new Pantalla.Dialogos();
			dialogos.cuando(ConfigurarCorreoDialogo.class, shell -> {
				ConfigurarCorreoDialogo d = (ConfigurarCorreoDialogo) shell.getData();
				assertEquals("smtp.viejo.k6.example", d.getHost().getText());
				assertEquals(ConfigurarCorreoDialogo.CONEXION_SEGURA_NINGUNA, d.getSegura().getText());
				assertFalse(d.getAuth().getSelection());
				StyledText texto = Pantalla.buscar(shell, StyledText.class);
				// The HTML paragraphs are expected as separate lines, with the b tag turned into a
				// bold style and no markup left in the text.
				assertEquals("Estimado #NOMBRE,\nle enviamos su factura.", texto.getText());
				StyleRange nombre = texto.getStyleRangeAtOffset(texto.getText().indexOf("#NOMBRE"));
				assertNotNull(nombre);
				assertEquals(SWT.BOLD, nombre.fontStyle);

				// Tags typed into the text are refused; "factura" is put in italics.
				texto.setSelection(texto.getCharCount());
				texto.insert("<script>");
				assertFalse(texto.getText().contains("<script>"));
				int factura = texto.getText().indexOf("factura");
				texto.setSelection(factura, factura + "factura".length());
				ToolItem cursiva = herramienta(Pantalla.buscar(shell, ToolBar.class), "Cursiva");
				// setSelection alone fires no event in SWT, so the Selection event is sent by hand
				// after the item is checked, as a click would leave it.
				cursiva.setSelection(true);
				cursiva.notifyListeners(SWT.Selection, new Event());

				d.getHost().setText("smtp.k6.example");
				d.getPuerto().setText("587");
				d.getCuenta().setText("facturas@k6.example");
				d.getUsuario().setText("facturas");
				d.getPass().setText("clave");
				d.getSegura().setText(ConfigurarCorreoDialogo.CONEXION_SEGURA_TLS);
				d.getAuth().setSelection(true);
				// The confirmation that follows Aceptar is answered in advance, matched by its
				// title and part of its message.
				dialogos.responder("Cambios en la configuración", "reiniciar el conector", "Aceptar");
				Pantalla.pulsar(shell, "Aceptar");
			});
			dialogos.ejecutar("com.zenvetec.e2500.commands.configurarcorreo");

			assertEquals("smtp.k6.example", ParametrosActions.INSTANCE.getParamOrEmpty(ParametrosActions.EMAIL_HOST));
			assertEquals("587", ParametrosActions.INSTANCE.getParamOrEmpty(ParametrosActions.EMAIL_PORT));
			assertEquals("facturas@k6.example", ParametrosActions.INSTANCE.getParamOrEmpty(ParametrosActions.EMAIL_CUENTA));
			// The dialog's TLS choice is stored as TLS and the checked authentication box as S.
			assertEquals("TLS", ParametrosActions.INSTANCE.getParamOrEmpty(ParametrosActions.EMAIL_SEGURA));
			assertEquals("S", ParametrosActions.INSTANCE.getParamOrEmpty(ParametrosActions.EMAIL_AUTH));
			String leyenda = ParametrosActions.INSTANCE.getParamOrEmpty(ParametrosActions.LEYENDA_CORREO);
			// The legend must keep the bold name and now wrap factura in italic tags; the legend
			// itself is the assert message, so a failure shows the HTML that was saved.
			assertTrue(leyenda, leyenda.contains("<b>#NOMBRE</b>") && leyenda.contains("<i>factura</i>"));
		} finally {
			// Puts back every parameter saved at the start, even when an assert failed.
			Fixture.restaurar(antes);
		}
	}

	private static ToolItem herramienta(ToolBar barra, String texto) {
		// Items are found by tooltip because the editor gives each item its label as tooltip,
		// while its text may be an image.
		for (ToolItem item : barra.getItems())
			if (texto.equals(item.getToolTipText()))
				return item;
		throw new AssertionError(texto);
	}
}
