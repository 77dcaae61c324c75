/*
 * Gives any column of a viewer the Item's image and title, ignoring the column index; non-Item
 * elements get null for both.
 */
package com.zenvetec.e2500.ui.treelistview;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class ItemLabelProvider extends LabelProvider implements
ITableLabelProvider{

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		if( element instanceof Item)
			return ((Item)element).getImage();
		
		return null;
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		if( element instanceof Item)
			return ((Item)element).getTitle();
		
		return null;
	}

}
