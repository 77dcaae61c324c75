/*
 * Sorts viewer elements by the natural order of their Item ids; a non-Item element makes the casts
 * throw ClassCastException.
 */
package com.zenvetec.e2500.ui.treelistview;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

public class ItemViewerComparator extends ViewerComparator {
	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		Item i1 = (Item) e1;
		Item i2 = (Item) e2;
		
		return i1.getId().compareTo(i2.getId());
	}
}
