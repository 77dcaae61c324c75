/*
 * Tests the first connection through the registry prepared by BaseDatosPrueba: creation of the
 * database with an admin user and document types, rewriting of the plain registry password into an
 * encrypted form, and login.
 */
package com.zenvetec.e2500.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zenvetec.e2500.dao.actions.TipoDocumentosSingleton;

import dominio.Usuario;
import dominio.UsuarioSingleton;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

public class DbManagerTest {

	private static File registro;

	/**
	 * Runs before any test touches DbManager, so the registry properties are set in time.
	 */
	@BeforeClass
	public static void preparar() throws Exception {
		registro = BaseDatosPrueba.preparar();
	}

	@Test
	public void conectaConElRegistroYCreaLaBaseConSusDatosIniciales() {
		assertNotNull(DbManager.getInstance().getConnection());
		Usuario admin = (Usuario) DbManager.getInstance().getListWithHQL("from Usuario where usuario = 'admin'").get(0);
		assertEquals("Administrador", admin.getPerfil());
		assertTrue(TipoDocumentosSingleton.INSTANCE.getDocumentos().length > 0);
	}

	@Test
	public void elPasswordPlanoDelRegistroQuedaCifradoYSeSigueLeyendo() throws Exception {
		// Called only to make sure the connection, and with it the rewrite of the registry, has
		// happened whatever order the tests run in.
		DbManager.getInstance();
		Properties valores = new Properties();
		try (InputStream in = new FileInputStream(registro)) {
			valores.load(in);
		}
		assertTrue(valores.getProperty("SQL_PASS").startsWith("AES2:"));
		assertNotNull(valores.getProperty("IV_PASS"));
		assertEquals(BaseDatosPrueba.PASSWORD, SqlPasswordRegistryManager.getSqlPassword());
	}

	@Test
	public void elAdministradorEntraSoloConSuPassword() {
		DbManager.getInstance();
		// The wrong password is tried first; only the successful login sets the current user
		// checked below.
		assertFalse(UsuarioSingleton.INSTANCE.performLogin("admin", "otra"));
		assertTrue(UsuarioSingleton.INSTANCE.performLogin("admin", "admin"));
		assertEquals("admin", UsuarioSingleton.INSTANCE.getUsuario().getUsuario());
	}
}
