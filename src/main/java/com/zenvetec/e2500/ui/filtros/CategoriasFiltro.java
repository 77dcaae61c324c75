/*
 * Provides an invoice filter by category. A split button opens a MultiChoice list whose options
 * come from CategoriasDataSource: one per stored category, plus a leading no-category entry. When
 * the choice changes, the button's selected state mirrors whether anything is chosen, and the
 * Filtros change listeners are fired. getSelectedCategorias turns the selection into domain
 * objects, and clean empties it.
 */
package com.zenvetec.e2500.ui.filtros;

import com.zenvetec.e2500.dao.actions.CategoryActions;
import com.zenvetec.e2500.ui.Activator;
import com.zenvetec.pfgrid.common.widgets.SelectableSafeButtonEx;
import com.zenvetec.ui.widgets.ColorComboItemsArray;
import com.zenvetec.ui.widgets.MultiChoice;
import com.zenvetec.ui.widgets.MultiChoiceDataSource;
import com.zenvetec.ui.widgets.MultiChoiceOption;

import dominio.Category;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class CategoriasFiltro extends Filtros {
	
	MultiChoice<Category> comboCategorias;

	public CategoriasFiltro(Composite parent, int style) {
		super(parent, style);
		setLayout(new FormLayout());
		
		// computeSize is overridden to return a fixed 120 by 22 and ignores the width and height
		// hints, so the layout always gives the button that size.
		final SelectableSafeButtonEx multiCategories = new SelectableSafeButtonEx(this,SWT.NONE){
			@Override
			public org.eclipse.swt.graphics.Point computeSize(int wHint,int hHint,boolean changed) {
				return new Point(120, 22); 
			}
		};
		multiCategories.setBackground(Activator.getDefault().getColorRegistry().get("background"));
				
		FormData fd_multiCategories = new FormData();
		fd_multiCategories.top = new FormAttachment(0, 0);
		fd_multiCategories.left = new FormAttachment(0, 0);
		// The right edge stays 3 pixels inside the parent's right edge.
		fd_multiCategories.right = new FormAttachment(100, -3);
		
		multiCategories.setToolTipText("Seleccione las categorias para filtrar las facturas");
		multiCategories.setLayoutData(fd_multiCategories);
		multiCategories.setText("Categorias");
		multiCategories.setSplitButton(true);
		
		comboCategorias = new MultiChoice<Category>(multiCategories,new CategoriasDataSource());		
		
		comboCategorias.addListener(new Listener() {
			
			@Override
			public void handleEvent(Event event) {
				
				
				multiCategories.setSelected(comboCategorias.getSelectedItems().size()>0);
				fireChangeListener();
			}
		});
		
	}

	/**
	 * Returns null, not an empty list, when nothing is selected. Otherwise it returns the objects
	 * in the map's value order, which can include null when the no-category option is chosen.
	 */
	public ArrayList<Category> getSelectedCategorias() {
		HashMap<Integer, MultiChoiceOption<Category>> estados = comboCategorias.getSelectedItems();
		if(estados.isEmpty())
			return null;
		ArrayList<Category> domainObjects = new ArrayList<Category>();
		for(MultiChoiceOption<Category> value: estados.values())
		{
			domainObjects.add(value.getObject());
		}
		return domainObjects;
	}
	
	class CategoriasDataSource extends MultiChoiceDataSource<Category>
	{

		@Override
		public ArrayList<MultiChoiceOption<Category>> getOptions() {			
			ArrayList<MultiChoiceOption<Category>> options = new ArrayList<MultiChoiceOption<Category>>();
			
			// The options are rebuilt from CategoryActions on every call. The first option wraps
			// null and stands for invoices with no category.
			Category[] tags = CategoryActions.INSTANCE.getAll(); 
			MultiChoiceOptionCategories option;
			option = new MultiChoiceOptionCategories();
			option.setObject(null);
			options.add(option);
			for (Category tag : tags) {
				option = new MultiChoiceOptionCategories();
				option.setObject(tag);
				options.add(option);
			}
			return options;
		}
		
	}
	class MultiChoiceOptionCategories extends MultiChoiceOption<Category>
	{
		Image noCat = Activator.getDefault().getImageRegistry().get("SinCategoria");
		@Override
		public String getText() {
			if(getObject()!= null)
				return getObject().getName();
			else
				return "Sin Categor\u00eda";
		}

		@Override
		public Image getImage() {
			if(getObject()!= null){
				Image[] arr = ColorComboItemsArray.getInstance().getArray();
				
				// The category colour is used as an index into the shared colour image array. For
				// example, with 8 images a colour of 8 or -1 falls back to the default colour
				// image.
				if(getObject().getColor() >= 0 && getObject().getColor() <arr.length)
					return arr[getObject().getColor()];
				return ColorComboItemsArray.getInstance().getDefaultColor();
			}			
				return noCat;
		}

		@Override
		public Integer getId() {
			if(getObject()!= null)
				return getObject().getId();
			// The no-category option reports -1 as its id.
			return -1;
		}
		
	}
	
	@Override
	public void clean() {
		// The selection map is cleared in place before fire is called, so whatever fire notifies
		// sees an empty selection.
		comboCategorias.getSelectedItems().clear();
		comboCategorias.fire();
	}
}
