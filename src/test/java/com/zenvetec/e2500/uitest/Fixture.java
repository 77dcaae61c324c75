package com.zenvetec.e2500.uitest;

import com.zenvetec.e2500.dao.actions.IssuerActions;
import com.zenvetec.e2500.dao.actions.UsuarioActions;

import dominio.Issuer;
import dominio.Usuario;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The rows every UI test starts from, in the fresh database of the test run: one issuer, and the
 * administrator with the series "A" and "B". Each test class adds what its job needs.
 */
public class Fixture {

	public static void seed() {
		if (IssuerActions.INSTANCE.getIssuerList().isEmpty()) {
			Issuer issuer = new Issuer();
			issuer.setName("Empresa de Prueba SA de CV");
			issuer.setRfc("EPR010101AB1");
			issuer.setCountry("México");
			IssuerActions.INSTANCE.createOrUpdate(issuer);
		}
		Usuario admin = UsuarioActions.INSTANCE.getByUsuario("admin");
		admin.setSeriesArray(new ArrayList<String>(Arrays.asList("A", "B")));
		UsuarioActions.INSTANCE.createOrUpdate(admin);
	}
}
