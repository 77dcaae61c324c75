/*
 * Content provider for the series table; only getElements does any work.
 */
package com.zenvetec.ui.dialogs.configuracion;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Rows of the series table: the Serie array given to setInput. A null array (no series could be
 * read) has no rows.
 */
class SerieContentProvider implements IStructuredContentProvider {
	public void inputChanged(Viewer v, Object oldInput, Object newInput) {
	}

	public void dispose() {
	}

	public Object[] getElements(Object parent) {
		if (parent == null)
			return new Object[0];
		// Returns the input array itself, not a copy, so the viewer's rows are the caller's array.
		return (Object[]) parent;
	}
}
