/*
 * Content provider for the categories table. inputChanged and dispose do nothing, so the rows come
 * only from getElements.
 */
package com.zenvetec.e2500.controllers.configuracion;

import dominio.Category;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Rows of the categories table: the list of categories given to setInput.
 */
class CatetoriasContentProvider implements IStructuredContentProvider {
	public void inputChanged(Viewer v, Object oldInput, Object newInput) {
	}

	public void dispose() {
	}

	public Object[] getElements(Object parent) {
		@SuppressWarnings("unchecked")
		List<Category> etiquetas = (List<Category>) parent;
		return etiquetas.toArray();
	}
}
