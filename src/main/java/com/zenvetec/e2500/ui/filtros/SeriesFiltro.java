/*
 * Builds a filter control that lets the user pick one or more series from the current user's
 * series list and hands the picked series back as strings. The constructor places a split button
 * across the full width and attaches a MultiChoice whose options come from SeriesDataSource. Each
 * option wraps a series name together with a positional id. A listener keeps the button's selected
 * look in step with whether any option is chosen, and clean empties the selection and fires the
 * combo.
 */
package com.zenvetec.e2500.ui.filtros;

import com.zenvetec.e2500.ui.Activator;
import com.zenvetec.pfgrid.common.widgets.SelectableSafeButtonEx;
import com.zenvetec.ui.widgets.MultiChoice;
import com.zenvetec.ui.widgets.MultiChoiceDataSource;
import com.zenvetec.ui.widgets.MultiChoiceOption;

import dominio.UsuarioSingleton;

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

public class SeriesFiltro extends Filtros {

	/**
	 * Selection state shared by the listener, getSeriesSeleccionadas and clean.
	 */
	MultiChoice<SeriesWrapper> comboSeries;
	
	public SeriesFiltro(Composite parent, int style) {
		super(parent, style); 
		
		setLayout(new FormLayout());
		
		final SelectableSafeButtonEx multiCategories = new SelectableSafeButtonEx(this, SWT.NONE) {
			@Override
			public Point computeSize(int wHint, int hHint, boolean changed) {
				return new Point(100, 22);
			}
		};
		
		multiCategories.setBackground(Activator.getDefault().getColorRegistry().get("background"));
		
		FormData fd_multiCategories = new FormData();
		fd_multiCategories.top = new FormAttachment(0);
		fd_multiCategories.left = new FormAttachment(0);
		fd_multiCategories.right = new FormAttachment(100,-3);
		multiCategories.setToolTipText("Seleccione las series por las que desea filtrar las facturas");
		multiCategories.setLayoutData(fd_multiCategories);
		multiCategories.setText("Series");
		multiCategories.setSplitButton(true);
		
		comboSeries = new MultiChoice<SeriesWrapper>(multiCategories, new SeriesDataSource());

		
		comboSeries.addListener(new Listener() {
			
			public void handleEvent(Event event) {
				// The button shows as selected while at least one series is chosen and loses that
				// mark when none are.
				multiCategories.setSelected(comboSeries.getSelectedItems().size()>0);
				
			}
		});
 
		
		
	}
	
	
	
	public ArrayList<String> getSeriesSeleccionadas() {
		HashMap<Integer, MultiChoiceOption<SeriesWrapper>> tipos = comboSeries.getSelectedItems();
		// Returns null, not an empty list, when nothing is selected, so callers must treat null as
		// no series filter. The order of the result follows HashMap iteration, not the order of
		// the options.
		if (tipos.isEmpty()) {
			return null;
		} else {
			ArrayList<String> domainObjects = new ArrayList<String>();
			for (MultiChoiceOption<SeriesWrapper> value : tipos.values()) {
				String identificador_str = value.getObject().serie;
				domainObjects.add(identificador_str);
			}
			return domainObjects;
		}
	}

	class SeriesWrapper {
		
		int id;
		String serie;
	}
	
	
	

	class SeriesDataSource extends MultiChoiceDataSource<SeriesWrapper> {

		@Override
		public ArrayList<MultiChoiceOption<SeriesWrapper>> getOptions() {
			ArrayList<String> series = UsuarioSingleton.INSTANCE.getUsuario().getSeriesArray();
			
			ArrayList<MultiChoiceOption<SeriesWrapper>> options = new ArrayList<MultiChoiceOption<SeriesWrapper>>();
			
			// Ids are positions in the user's series list: for series A, B, C the options get ids
			// 0, 1, 2. Repeated names therefore still get distinct ids.
			int id_s = 0;
			
			for (String serie : series) {
				MultiChoiceOptionSeries option = new MultiChoiceOptionSeries();
				
				SeriesWrapper sw = new SeriesWrapper();
				sw.id = id_s;
				sw.serie = serie;
				
				option.setObject(sw);
				options.add(option);
				id_s++;
			}
			
			
			return options;
		}
		
	}

	class MultiChoiceOptionSeries extends MultiChoiceOption<SeriesWrapper> {

		@Override
		public String getText() {
			// Options built by getOptions always carry a wrapper. The null branch gives an option
			// without one the label "Sin Serie" and an id of -1.
			if (this.getObject() != null) {
				return this.getObject().serie;
			} else {
				return "Sin Serie";
			}
		}

		@Override
		public Image getImage() {
			return null;
		}

		@Override
		public Integer getId() {
			if (this.getObject() != null) {
				return this.getObject().id;
			} else {
				return -1;
			}
		}

		
	}
	
	@Override
	public void clean() {  
		// Empties the map the combo reports as its selection, then calls fire on the combo.
		comboSeries.getSelectedItems().clear();
		comboSeries.fire();
	}

	
	
}
