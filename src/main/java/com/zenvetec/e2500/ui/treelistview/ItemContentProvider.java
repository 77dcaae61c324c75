/*
 * Content provider for the navigation TreeViewer. getElements lists the roots from the input list,
 * getChildren and hasChildren expand only GroupItems, and getParent follows Item.getParent so the
 * viewer can reveal a nested row.
 */
package com.zenvetec.e2500.ui.treelistview;

import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Tree structure of the navigation items. The input is the list of root items; a GroupItem's
 * children are its items. Other items are leaves.
 */
public class ItemContentProvider implements ITreeContentProvider {

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	@Override
	public void dispose() {
	}

	/**
	 * The input must be the list of root items given to setInput. A null input has no rows.
	 */
	@Override
	public Object[] getElements(Object inputElement) {
		if( inputElement == null)
			return new Object[0];
		// The cast accepts any List, and its elements become the root rows in list order.
		return ((List<?>) inputElement).toArray();
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		if( parentElement instanceof GroupItem)
			return ((GroupItem) parentElement).getItems().toArray();
		return new Object[0];
	}

	@Override
	public Object getParent(Object element) {
		// Root items answer null, which places them at the top level; elements that are not Items
		// also answer null.
		if( element instanceof Item)
			return ((Item) element).getParent();
		return null;
	}

	/**
	 * A group without items (e.g. a month) is shown as a leaf.
	 */
	@Override
	public boolean hasChildren(Object element) {
		return element instanceof GroupItem && !((GroupItem) element).getItems().isEmpty();
	}
}
