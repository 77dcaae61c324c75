/*
 * Provides a filter on invoice status. A split button opens a MultiChoice listing each value of
 * Constants.FACTURA_ESTADOS, labelled through Constants.facturaEstadoFromId and given a status
 * icon where one is mapped. As in the other filters, a change syncs the button's selected state
 * and fires the Filtros change listeners. getSelectedStatus returns the chosen ids, and clean
 * clears them.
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
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class EstadoFiltro extends Filtros {
	MultiChoice<Integer> comboCategorias;
	
	public EstadoFiltro(Composite parent, int style) {
		super(parent, style);
		setLayout(new FormLayout());
		
		// Unlike the other filters, this button keeps its default computeSize, so its size follows
		// its text and the layout.
		final SelectableSafeButtonEx multiCategories = new SelectableSafeButtonEx(this,SWT.NONE);
		multiCategories.setToolTipText("Seleccione los estados para filtrar las facturas");
		multiCategories.setBackground(Activator.getDefault().getColorRegistry().get("background"));

		
		FormData fd_multiCategories = new FormData();
		fd_multiCategories.top = new FormAttachment(0);
		fd_multiCategories.left = new FormAttachment(0);
		fd_multiCategories.right = new FormAttachment(97);
		multiCategories.setLayoutData(fd_multiCategories);
		multiCategories.setText("Estados");
		multiCategories.setSplitButton(true);
		
		comboCategorias = new MultiChoice<Integer>(multiCategories,new StatusDataSource());
		comboCategorias.addListener(new Listener() {
			
			@Override
			public void handleEvent(Event event) {
				// Any non-empty choice marks the button selected before the change listeners are
				// told.
				multiCategories.setSelected(comboCategorias.getSelectedItems().size()>0);
				fireChangeListener();					
			}
		});

	}
	/**
	 * Returns null when nothing is chosen; otherwise it returns the status ids in map order.
	 */
	public ArrayList<Integer> getSelectedStatus() {
		HashMap<Integer, MultiChoiceOption<Integer>> estados = comboCategorias.getSelectedItems();
		if(estados.isEmpty())
			return null;
		ArrayList<Integer> domainObjects = new ArrayList<Integer>();
		for(MultiChoiceOption<Integer> value: estados.values())
		{
			domainObjects.add(value.getObject());
		}
		return domainObjects;
	}
	
	class StatusDataSource extends MultiChoiceDataSource<Integer>
	{

		@Override
		public ArrayList<MultiChoiceOption<Integer>> getOptions() {			
			// Creates one option per id, in the order of FACTURA_ESTADOS.
			Integer[] estados = Constants.FACTURA_ESTADOS;
			ArrayList<MultiChoiceOption<Integer>> optionsEstado = new ArrayList<MultiChoiceOption<Integer>>();
			for (Integer estado : estados) {
				MultiChoiceOptionStatus option;
				option = new MultiChoiceOptionStatus();
				option.setObject(estado);
				optionsEstado.add(option);
			}
			return optionsEstado;
		}
		
	}
	
	class MultiChoiceOptionStatus extends MultiChoiceOption<Integer>
	{
		@Override
		public String getText() {
			return Constants.facturaEstadoFromId(getObject());
		}

		@Override
		public Image getImage() {
			// status ids: 2 error, 3 autorizada, 4 borrador, 5 cancelada
			switch(getObject())
			{
			case 3:
				return Activator.getDefault().getImageRegistry().get("FacturaAutorizada");
			case 5:
				return Activator.getDefault().getImageRegistry().get("CancelarAction16");
			case 4:
				return Activator.getDefault().getImageRegistry().get("FacturaBorrador");
			case 2:
				return Activator.getDefault().getImageRegistry().get("FacturaError");
			}
			// Any id outside 2 to 5, for example 1, has no icon and gets null.
			return null;
		}

		@Override
		public Integer getId() {
			// The status id doubles as the option id.
			return getObject();
		}
		
	}
	@Override
	public void clean() {
		// The selection map is emptied in place first, so fire runs against an empty selection.
		comboCategorias.getSelectedItems().clear();
		comboCategorias.fire();		
	}
}
