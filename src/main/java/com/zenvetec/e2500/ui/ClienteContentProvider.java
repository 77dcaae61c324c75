/*
 * Content provider for the client table. Only getElements does any work, turning the input
 * collection into the row array on each refresh.
 */
package com.zenvetec.e2500.ui;

import com.zenvetec.structures.CollectionWithRequisites;

import dominio.Client;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Rows of the client table: the clients of the CollectionWithRequisites given to setInput.
 */
class ClienteContentProvider implements IStructuredContentProvider {
	public void inputChanged(Viewer v, Object oldInput, Object newInput) {
	}

	public void dispose() {
	}

	/**
	 * The table is built before setClientes gives it a collection, so a null input has no rows.
	 */
	public Object[] getElements(Object parent) {
		if (parent == null)
			return new Object[0];
		@SuppressWarnings("unchecked")
		CollectionWithRequisites<Client> collection=(CollectionWithRequisites<Client>) parent;
		return collection.toArray();
	}
}
