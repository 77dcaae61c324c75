/*
 * Holds the logged-in user for the whole program. Only a successful login sets it, and it is
 * refreshed from the database on request.
 */
package dominio;

import com.zenvetec.e2500.dao.DbManager;
import com.zenvetec.e2500.dao.actions.UsuarioActions;

/**
 * El usuario que inicio sesion; null mientras nadie la inicie.
 */
public enum UsuarioSingleton {
	INSTANCE;

	private Usuario usuario;

	/**
	 * Entra si existe el usuario y la contraseña coincide (se guarda tal cual la captura el
	 * dialogo de usuarios). Si no, no cambia el usuario actual.
	 */
	public boolean performLogin(String usuario, String password) {
		Usuario encontrado = UsuarioActions.INSTANCE.getByUsuario(usuario);
		// The comparison is exact and case-sensitive; a stored null password never matches.
		if (encontrado == null || encontrado.getPassword() == null || !encontrado.getPassword().equals(password)) {
			return false;
		}
		this.usuario = encontrado;
		return true;
	}

	public Usuario getUsuario() {
		return usuario;
	}

	/**
	 * Vuelve a leer el usuario actual, por si se acaba de editar.
	 */
	public void checkCurrentUser() {
		if (usuario != null) {
			// Reloads the user by the held id. If the row is gone, the old copy is kept rather
			// than logging out.
			Usuario actual = (Usuario) DbManager.getInstance().getById(Usuario.class, usuario.getId());
			if (actual != null)
				usuario = actual;
		}
	}
}
