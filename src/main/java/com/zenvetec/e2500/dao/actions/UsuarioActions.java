/*
 * Thin enum singleton over DbManager for Usuario rows. Queries run in HQL, and the create, update
 * and delete calls return DbManager's boolean result unchanged.
 */
package com.zenvetec.e2500.dao.actions;

import com.zenvetec.e2500.dao.DbManager;

import dominio.Usuario;

import java.util.HashMap;
import java.util.List;

public enum UsuarioActions {
	INSTANCE;

	public Usuario[] getAll() {
		return DbManager.getInstance().getListWithHQL("from Usuario order by usuario asc").toArray(new Usuario[0]);
	}

	/**
	 * Null si no existe un usuario con ese nombre de usuario.
	 */
	public Usuario getByUsuario(String usuario) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("usuario", usuario);
		List<Usuario> usuarios = DbManager.getInstance().getListWithHQL("from Usuario where usuario = :usuario", map);
		// If several rows share the name, the first one the query returns is used.
		return usuarios.size() > 0 ? usuarios.get(0) : null;
	}

	public boolean createOrUpdate(Usuario usuario) {
		return DbManager.getInstance().createOrUpdate(usuario);
	}

	public boolean delete(Usuario usuario) {
		return DbManager.getInstance().delete(usuario);
	}
}
