/*
 * Caches the document types on first use. getDocumentos runs the HQL query once, ordered by id,
 * and both getDocumento overloads scan that cached array one element at a time.
 */
package com.zenvetec.e2500.dao.actions;

import com.zenvetec.e2500.dao.DbManager;

import dominio.TipoDocumento;

import java.util.List;

/**
 * Tipos de documento, leidos una vez de la base de datos. Las series guardan el id y las facturas
 * la descripcion.
 */
public enum TipoDocumentosSingleton {
	INSTANCE;

	private TipoDocumento[] documentos;

	/**
	 * Synchronized so that concurrent first calls run the query only once. Callers get the cached
	 * array itself, and it is never cleared here, so types added to the database later are not
	 * seen.
	 */
	public synchronized TipoDocumento[] getDocumentos() {
		if (documentos == null) {
			List<TipoDocumento> lista = DbManager.getInstance().getListWithHQL("from TipoDocumento order by id asc");
			documentos = lista.toArray(new TipoDocumento[0]);
		}
		return documentos;
	}

	/**
	 * Por descripcion (el texto de los botones); null si no existe.
	 */
	public TipoDocumento getDocumento(String descripcion) {
		for (TipoDocumento documento : getDocumentos()) {
			if (documento.getDescripcion().equals(descripcion))
				return documento;
		}
		return null;
	}

	/**
	 * Por id (Serie.tipocfd); null si no existe.
	 */
	public TipoDocumento getDocumento(Integer id) {
		for (TipoDocumento documento : getDocumentos()) {
			// The comparison starts from the stored id, so a null argument matches nothing and the
			// method returns null.
			if (documento.getId().equals(id))
				return documento;
		}
		return null;
	}
}
