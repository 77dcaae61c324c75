/*
 * Before each test, rewrites the stored issuer to the wizard's state, with telephone, fax and
 * legend null, and refreshes IssuerSingleton. After each test, writes back the issuer read first.
 * One test drives the dialog through two validation errors and then a save confirmed by the
 * restart notice, checking the stored result. The other saves more columns as null and checks the
 * dialog shows them as empty text.
 */
package com.zenvetec.e2500.uitest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenvetec.e2500.dao.actions.IssuerActions;
import com.zenvetec.ui.dialogs.configuracion.InformacionEmisorDialogo;

import dominio.Issuer;
import dominio.IssuerSingleton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * "Información Emisor" shows the issuer's data, validates it and saves it, after the notice
 * to restart the connector.
 */
public class InformacionEmisorTest {

	/**
	 * This holds the issuer as read before the test's changes are saved; restaurar writes it back.
	 */
	private Issuer original;

	/** The issuer as the start wizard leaves it: no telephone, fax or legend. */
	@Before
	public void emisorDelAsistente() {
		original = IssuerActions.INSTANCE.getIssuer();
		Issuer emisor = IssuerActions.INSTANCE.getIssuer();
		emisor.setStreet("AV. JUAREZ");
		emisor.setExtNumber("100");
		emisor.setIntNumber("");
		emisor.setSuburb("CENTRO");
		emisor.setPostal_code("44100");
		emisor.setMunicipality("GUADALAJARA");
		emisor.setState("JALISCO");
		emisor.setCountry("MÉXICO");
		emisor.setEmail("");
		emisor.setContact("");
		emisor.setTelefono(null);
		emisor.setFax(null);
		emisor.setLeyenda(null);
		IssuerActions.INSTANCE.createOrUpdate(emisor);
		// The singleton is refreshed after every save, so code that reads IssuerSingleton sees the
		// row just written.
		IssuerSingleton.INSTANCE.refreshIssuer();
	}

	@After
	public void restaurar() {
		IssuerActions.INSTANCE.createOrUpdate(original);
		IssuerSingleton.INSTANCE.refreshIssuer();
	}

	@Test
	public void editaYGuardaElEmisor() throws Exception {
		final Pantalla.Dialogos dialogos = new Pantalla.Dialogos();
		dialogos.cuando(InformacionEmisorDialogo.class, shell -> {
			InformacionEmisorDialogo dialogo = (InformacionEmisorDialogo) shell.getData();
			// The dialog shows the name in upper case, so the test compares against the
			// upper-cased stored name.
			assertEquals(original.getName().toUpperCase(), dialogo.getPersonaForm().getTxNombre().getText());
			assertEquals(original.getRfc(), dialogo.getPersonaForm().getTxRfc().getText());
			// The RFC field is disabled; the last assertion checks that the RFC is unchanged after
			// saving.
			assertFalse(dialogo.getPersonaForm().getTxRfc().isEnabled());
			dialogo.getPersonaForm().getTxCalle().setText("");
			Pantalla.pulsar(shell, "Aceptar");
			// An empty street keeps the dialog open with this error, and nothing is saved.
			assertEquals("Escriba la calle de su domicilio fiscal", dialogo.getErrorMessage());
			dialogo.getPersonaForm().getTxCalle().setText("AV. HIDALGO");
			// "441" has three digits and is rejected; the five-digit "44160" below passes.
			dialogo.getPersonaForm().getTxCp().setText("441");
			Pantalla.pulsar(shell, "Aceptar");
			assertEquals("El código postal de su domicilio fiscal es inválido.", dialogo.getErrorMessage());
			dialogo.getPersonaForm().getTxCp().setText("44160");
			dialogo.getTxtTelefono().setText("3333333333");
			dialogo.getTxtLeyendaFormatoCartaText().setText("Gracias por su compra");
			// The reply is registered before the click, because the configuration-change notice
			// opens during the click on Aceptar.
			dialogos.responder("Cambios en la configuración", "Aceptar");
			Pantalla.pulsar(shell, "Aceptar");
			// The dialog is gone only after the notice has been answered.
			assertTrue(shell.isDisposed());
		});
		dialogos.ejecutar("com.zenvetec.e2500.commands.editarEmisor");

		Issuer guardado = IssuerActions.INSTANCE.getIssuer();
		assertEquals("AV. HIDALGO", guardado.getStreet());
		assertEquals("44160", guardado.getPostal_code());
		assertEquals("3333333333", guardado.getTelefono());
		assertEquals("Gracias por su compra", guardado.getLeyenda());
		assertEquals(original.getRfc(), guardado.getRfc());
	}

	@Test
	public void abreUnEmisorConLasColumnasOpcionalesNulas() throws Exception {
		Issuer emisor = IssuerActions.INSTANCE.getIssuer();
		// These columns go from the empty strings set in @Before to null, and the dialog must
		// still show "".
		emisor.setIntNumber(null);
		emisor.setContact(null);
		IssuerActions.INSTANCE.createOrUpdate(emisor);
		IssuerSingleton.INSTANCE.refreshIssuer();
		final Pantalla.Dialogos dialogos = new Pantalla.Dialogos();
		dialogos.cuando(InformacionEmisorDialogo.class, shell -> {
			InformacionEmisorDialogo dialogo = (InformacionEmisorDialogo) shell.getData();
			assertEquals("AV. JUAREZ", dialogo.getPersonaForm().getTxCalle().getText());
			assertEquals("", dialogo.getPersonaForm().getTxNumInt().getText());
			assertEquals("", dialogo.getTxContacto().getText());
		});
		dialogos.ejecutar("com.zenvetec.e2500.commands.editarEmisor");
	}
}
