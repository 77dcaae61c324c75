/*
 * Tests the users dialog with seeded users and series. sembrar saves the logged-in user, clears
 * leftovers, creates a Facturacion user and an Administrador user, and adds two series. limpiar
 * logs the saved user back in and deletes everything seeded. One test creates, edits and deletes
 * users as the current session. The other logs in as the Facturacion user and expects the
 * administrator locked and its own profile change refused.
 */
package com.zenvetec.e2500.uitest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenvetec.e2500.dao.actions.SeriesActions;
import com.zenvetec.e2500.dao.actions.UsuarioActions;
import com.zenvetec.ui.dialogs.configuracion.ConfiguracionUsuariosDialogo;
import com.zenvetec.ui.dialogs.configuracion.MultiChoiceOptionSeries;
import com.zenvetec.ui.dialogs.configuracion.UsuariosDialogo;
import com.pfcomponents.grid.TreeListView;

import dominio.Serie;
import dominio.Usuario;
import dominio.UsuarioSingleton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * "Configurar Usuarios" lists the users and creates, edits and deletes them with their
 * series; a repeated user name is refused, and a user who is not an administrator can neither
 * edit an administrator nor change profiles to reach that one.
 */
public class ConfigurarUsuariosTest {

	private static final String COMANDO = "com.zenvetec.e2500.commands.configurarusuarios";
	/**
	 * Covers both seeded users and the one the test creates, so limpiar removes all three.
	 */
	private static final String[] USUARIOS = { "k1factura", "k1admin", "k1nuevo" };
	private static final String[] SERIES = { "KYA", "KYB" };

	/**
	 * The session user at setup is kept because quienNoEsAdministradorNoEditaAdministradores logs
	 * in as someone else.
	 */
	private Usuario sesion;

	@Before
	public void sembrar() {
		sesion = UsuarioSingleton.INSTANCE.getUsuario();
		// limpiar doubles as pre-cleanup, removing users and series left by a failed run.
		limpiar();
		usuario("k1factura", "Facturacion");
		usuario("k1admin", "Administrador");
		for (String nombre : SERIES) {
			Serie serie = new Serie();
			serie.setSerie(nombre);
			serie.setTipocfd(1);
			serie.setPais("");
			SeriesActions.INSTANCE.create(Arrays.asList(serie));
		}
	}

	@After
	public void limpiar() {
		// The original login comes back first, so the deletes and any later test run under the
		// session that started.
		UsuarioSingleton.INSTANCE.performLogin(sesion.getUsuario(), sesion.getPassword());
		for (String nombre : USUARIOS) {
			Usuario usuario = UsuarioActions.INSTANCE.getByUsuario(nombre);
			if (usuario != null)
				UsuarioActions.INSTANCE.delete(usuario);
		}
		for (String nombre : SERIES) {
			Serie serie = SeriesActions.INSTANCE.getBySerie(nombre);
			if (serie != null)
				SeriesActions.INSTANCE.delete(Arrays.asList(serie));
		}
	}

	@Test
	public void creaEditaYEliminaUsuarios() throws Exception {
		final Pantalla.Dialogos dialogos = new Pantalla.Dialogos();
		dialogos.cuando(ConfiguracionUsuariosDialogo.class, shell -> {
			final TreeListView tabla = Pantalla.buscar(shell, TreeListView.class);
			dialogos.cuando(UsuariosDialogo.class, nuevo -> {
				UsuariosDialogo dialogo = (UsuariosDialogo) nuevo.getData();
				dialogo.getNombre().setText("Usuario Nuevo K1");
				dialogo.getUsuario().setText("k1factura");
				dialogo.getPassword().setText("n1");
				dialogo.getConfirmarPassword().setText("n1");
				Pantalla.pulsar(nuevo, "Aceptar");
				// An existing user name is refused before the passwords are compared.
				assertEquals("El usuario ya existe", dialogo.getErrorMessage());
				dialogo.getUsuario().setText("k1nuevo");
				// With the name fixed, mismatched passwords give the next message.
				dialogo.getConfirmarPassword().setText("n2");
				Pantalla.pulsar(nuevo, "Aceptar");
				assertEquals("Las contraseñas no coinciden", dialogo.getErrorMessage());
				dialogo.getConfirmarPassword().setText("n1");
				dialogo.getPerfiles().select(1);
				Pantalla.clicFila(Pantalla.buscar(nuevo, TreeListView.class), serie("KYB"), 0, false);
				Pantalla.pulsar(nuevo, "Aceptar");
				assertTrue(nuevo.isDisposed());
			});
			Pantalla.pulsar(shell, "Nuevo");

			Pantalla.clicFila(tabla, usuario("k1factura"), 3, false);
			dialogos.cuando(UsuariosDialogo.class, edicion -> {
				UsuariosDialogo dialogo = (UsuariosDialogo) edicion.getData();
				assertEquals("k1factura", dialogo.getUsuario().getText());
				assertEquals("Facturacion", dialogo.getPerfiles().getText());
				dialogo.getNombre().setText("Facturista K1");
				Pantalla.pulsar(edicion, "Seleccionar Todas");
				Pantalla.pulsar(edicion, "Aceptar");
				assertTrue(edicion.isDisposed());
			});
			Pantalla.pulsar(shell, "Editar");

			// The current session user's own row must leave Eliminar disabled.
			Pantalla.clicFila(tabla, usuario(UsuarioSingleton.INSTANCE.getUsuario().getUsuario()), 3, false);
			assertFalse("se puede eliminar a sí mismo", Pantalla.boton(shell, "Eliminar").isEnabled());
			Pantalla.clicFila(tabla, usuario("k1admin"), 3, false);
			dialogos.responder("Eliminar usuario", "Si");
			Pantalla.pulsar(shell, "Eliminar");
			Pantalla.pulsar(shell, "Cerrar");
		});
		dialogos.ejecutar(COMANDO);

		Usuario nuevo = UsuarioActions.INSTANCE.getByUsuario("k1nuevo");
		assertEquals("Facturacion", nuevo.getPerfil());
		// The password is expected back as typed.
		assertEquals("n1", nuevo.getPassword());
		assertEquals(new ArrayList<String>(Arrays.asList("KYB")), nuevo.getSeriesArray());
		Usuario editado = UsuarioActions.INSTANCE.getByUsuario("k1factura");
		assertEquals("Facturista K1", editado.getNombre());
		assertTrue(editado.getSeriesArray().containsAll(Arrays.asList(SERIES)));
		assertNull(UsuarioActions.INSTANCE.getByUsuario("k1admin"));
	}

	@Test
	public void quienNoEsAdministradorNoEditaAdministradores() throws Exception {
		// Logs in with the "k1" password that usuario() gives every seeded user.
		assertTrue(UsuarioSingleton.INSTANCE.performLogin("k1factura", "k1"));
		final Pantalla.Dialogos dialogos = new Pantalla.Dialogos();
		dialogos.cuando(ConfiguracionUsuariosDialogo.class, shell -> {
			TreeListView tabla = Pantalla.buscar(shell, TreeListView.class);
			Pantalla.clicFila(tabla, usuario("k1admin"), 3, false);
			assertFalse(Pantalla.boton(shell, "Editar").isEnabled());
			assertFalse(Pantalla.boton(shell, "Eliminar").isEnabled());

			Pantalla.clicFila(tabla, usuario("k1factura"), 3, false);
			dialogos.cuando(UsuariosDialogo.class, edicion -> {
				UsuariosDialogo dialogo = (UsuariosDialogo) edicion.getData();
				// Index 0 is a different profile from the user's own, and choosing it must be
				// refused.
				dialogo.getPerfiles().select(0);
				Pantalla.pulsar(edicion, "Aceptar");
				assertEquals("No puede cambiar su perfil", dialogo.getErrorMessage());
				Pantalla.pulsar(edicion, "Cancelar");
			});
			Pantalla.pulsar(shell, "Editar");
			Pantalla.pulsar(shell, "Cerrar");
		});
		dialogos.ejecutar(COMANDO);

		assertEquals("Facturacion", UsuarioActions.INSTANCE.getByUsuario("k1factura").getPerfil());
	}

	/**
	 * Seeds a user whose name and login are the same, with password "k1" and no series.
	 * createOrUpdate lets a re-seed overwrite an existing user.
	 */
	private static void usuario(String nombre, String perfil) {
		Usuario usuario = new Usuario();
		usuario.setNombre(nombre);
		usuario.setUsuario(nombre);
		usuario.setPassword("k1");
		usuario.setPerfil(perfil);
		usuario.setSeries("");
		UsuarioActions.INSTANCE.createOrUpdate(usuario);
	}

	/**
	 * This overload takes one argument and builds a row predicate; the two-argument overload above
	 * seeds users.
	 */
	private static Predicate<Object> usuario(final String nombre) {
		return dato -> nombre.equals(((Usuario) dato).getUsuario());
	}

	private static Predicate<Object> serie(final String nombre) {
		// The series rows in the user dialog hold MultiChoiceOptionSeries, matched by their text.
		return dato -> nombre.equals(((MultiChoiceOptionSeries) dato).getText());
	}
}
