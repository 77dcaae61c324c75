/*
 * Supplies the table text and image for each Category row. Column 0 shows the category name and
 * its color swatch; every other column gets an empty string and the default color image.
 */
package com.zenvetec.e2500.controllers.configuracion;

import com.zenvetec.ui.widgets.ColorComboItemsArray;

import dominio.Category;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

class CategoriasLabelProvider extends LabelProvider implements ITableLabelProvider {

	@Override
	public String getColumnText(Object obj, int col) {
	
		Category tag = ((Category) obj);
		
		switch(col) {
			case 0: {
				return tag.getName();
			}	default:
				break;
		}
		return "";
	}

	@Override
	public Image getColumnImage(Object obj, int col) {
	
		Category tag = (Category) obj;		
					
		// A null or negative color index falls back to the default image. A non-negative index
		// such as 3 picks element 3 of the shared color array.
		if(col == 0 && tag.getColor()!=null && tag.getColor().intValue()>=0)
		{
			return ColorComboItemsArray.getInstance().getArray()[tag.getColor()];
		}
		
		return ColorComboItemsArray.getInstance().getDefaultColor();
	}
}
