/*
 * Checks that each issuer keeps its own parameters, using the issuer that
 * IssuerActions.setDefaultIssuerKey makes the default, and that writing a parameter again changes
 * its value but keeps the description it was first saved with. The test database is prepared once
 * for the class. After each test issuer 1 becomes the default again, so the next test starts from
 * issuer 1 whichever issuer the last one left set.
 */
package com.zenvetec.e2500.dao.actions;

import static org.junit.Assert.assertEquals;

import com.zenvetec.e2500.dao.BaseDatosPrueba;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class ParametrosActionsTest {

	@BeforeClass
	public static void preparar() throws Exception {
		BaseDatosPrueba.preparar();
	}

	@After
	public void emisorPorOmision() {
		IssuerActions.INSTANCE.setDefaultIssuerKey(1);
	}

	@Test
	public void cadaEmisorTieneSusPropiosParametros() {
		IssuerActions.INSTANCE.setDefaultIssuerKey(1);
		ParametrosActions.INSTANCE.createOrUpdateParam(ParametrosActions.EMAIL_HOST, "smtp.uno", "Servidor");
		IssuerActions.INSTANCE.setDefaultIssuerKey(2);
		// Issuer 2 has no EMAIL_HOST yet, so getParamOrEmpty gives the empty string and not issuer
		// 1's smtp.uno.
		assertEquals("", ParametrosActions.INSTANCE.getParamOrEmpty(ParametrosActions.EMAIL_HOST));
		ParametrosActions.INSTANCE.createOrUpdateParam(ParametrosActions.EMAIL_HOST, "smtp.dos", "Servidor");

		assertEquals("smtp.dos", ParametrosActions.INSTANCE.getParamOrEmpty(ParametrosActions.EMAIL_HOST));
		IssuerActions.INSTANCE.setDefaultIssuerKey(1);
		assertEquals("smtp.uno", ParametrosActions.INSTANCE.getParamOrEmpty(ParametrosActions.EMAIL_HOST));
	}

	@Test
	public void actualizarCambiaElValorYConservaLaDescripcion() {
		ParametrosActions.INSTANCE.createOrUpdateParam(ParametrosActions.FTP_HOST, "ftp.viejo", "Servidor FTP");
		ParametrosActions.INSTANCE.createOrUpdateParam(ParametrosActions.FTP_HOST, "ftp.nuevo", "Otra descripcion");

		assertEquals("ftp.nuevo", ParametrosActions.INSTANCE.getById(ParametrosActions.FTP_HOST).getValor());
		assertEquals("Servidor FTP", ParametrosActions.INSTANCE.getById(ParametrosActions.FTP_HOST).getDescripcion());
	}
}
