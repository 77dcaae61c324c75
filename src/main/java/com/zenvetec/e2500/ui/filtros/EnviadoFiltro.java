/*
 * Offers a filter on sending state. A split button opens a MultiChoice listing each value in
 * Constants.ESTADOS_ENVIO, labelled through Constants.fromTipoEnvio and shown without images. A
 * change toggles the button's selected state and fires the Filtros change listeners.
 * getSelectedEnviados reports the chosen values, and clean clears them.
 */
package com.zenvetec.e2500.ui.filtros;

import com.zenvetec.e2500.ui.Activator;
import com.zenvetec.pfgrid.common.widgets.SelectableSafeButtonEx;
import com.zenvetec.ui.widgets.MultiChoice;
import com.zenvetec.ui.widgets.MultiChoiceDataSource;
import com.zenvetec.ui.widgets.MultiChoiceOption;

import dominio.Constants;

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

public class EnviadoFiltro extends Filtros {
	private MultiChoice<Integer> comboEnvioTipos;

	public EnviadoFiltro(Composite parent, int style) {
		super(parent, style);
		setLayout(new FormLayout());
		
		// The button has a fixed 120 by 22 size whatever the hints, as in the category filter.
		final SelectableSafeButtonEx multiCategories = new SelectableSafeButtonEx(this,SWT.NONE){
			@Override
			public org.eclipse.swt.graphics.Point computeSize(int wHint,int hHint,boolean changed) {
				return new Point(120, 22); 
			}
		};
		multiCategories.setToolTipText("Seleccione los estados para filtrar las facturas");
		multiCategories.setBackground(Activator.getDefault().getColorRegistry().get("background"));

		
		FormData fd_multiCategories = new FormData();
		fd_multiCategories.top = new FormAttachment(0);
		fd_multiCategories.left = new FormAttachment(0);
		// The right edge sits at 97 percent of the parent's width, so on a 200-pixel parent it
		// stops at 194.
		fd_multiCategories.right = new FormAttachment(97);
		multiCategories.setLayoutData(fd_multiCategories);
		multiCategories.setText("Estado del Envio");
		multiCategories.setSplitButton(true);
		
		comboEnvioTipos = new MultiChoice<Integer>(multiCategories,new TipoEnvioDataSource());
		comboEnvioTipos.addListener(new Listener() {
			
			@Override
			public void handleEvent(Event event) {
				// The button shows as selected while at least one state is chosen.
				multiCategories.setSelected(comboEnvioTipos.getSelectedItems().size()>0);
				fireChangeListener();
			}
		});
	}
	/**
	 * Returns null when no state is chosen; otherwise it returns the raw state values in the map's
	 * iteration order.
	 */
	public ArrayList<Integer> getSelectedEnviados() {
		HashMap<Integer, MultiChoiceOption<Integer>> tipos = comboEnvioTipos.getSelectedItems();
		if(tipos.isEmpty())
			return null;
		ArrayList<Integer> domainObjects = new ArrayList<Integer>();
		for(MultiChoiceOption<Integer> value: tipos.values())
		{
			domainObjects.add(value.getObject());
		}
		return domainObjects;
	}
	
	class MultiChoiceOptionTipo extends MultiChoiceOption<Integer>
	{
		@Override
		public String getText() {
			return Constants.fromTipoEnvio(getObject());
		}

		@Override
		public Image getImage() {
			return null;
		}

		/**
		 * The option's id is the state value itself, so each distinct value in ESTADOS_ENVIO gets
		 * its own id.
		 */
		@Override
		public Integer getId() {
			return getObject();
		}
		
	}
	class TipoEnvioDataSource extends MultiChoiceDataSource<Integer>
	{

		@Override
		public ArrayList<MultiChoiceOption<Integer>> getOptions() {			
			// Creates one option per entry of ESTADOS_ENVIO, in array order.
			Integer[] tipos = Constants.ESTADOS_ENVIO;
			ArrayList<MultiChoiceOption<Integer>> optionsEstado = new ArrayList<MultiChoiceOption<Integer>>();
			for (Integer tipo : tipos) {
				MultiChoiceOptionTipo option;
				option = new MultiChoiceOptionTipo();
				option.setObject(tipo);
				optionsEstado.add(option);
			}
			return optionsEstado;
		}
		
	}
	
	@Override
	public void clean() {
		// The selection map is cleared in place before fire is called, so anything fire reaches
		// sees no chosen states.
		comboEnvioTipos.getSelectedItems().clear();
		comboEnvioTipos.fire();
	}
	
}
