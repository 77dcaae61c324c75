/*
 * Builds a filter control for choosing document types, listing every type held by
 * TipoDocumentosSingleton in a MultiChoice attached to a split button. Selecting or clearing an
 * option first updates the button's selected look and then notifies listeners through
 * fireChangeListener. getSelectedTipoDocumentos turns the selection into the descriptions of the
 * chosen types, and clean empties the selection and fires the combo.
 */
package com.zenvetec.e2500.ui.filtros;

import com.zenvetec.e2500.dao.actions.TipoDocumentosSingleton;
import com.zenvetec.e2500.ui.Activator;
import com.zenvetec.pfgrid.common.widgets.SelectableSafeButtonEx;
import com.zenvetec.ui.widgets.MultiChoice;
import com.zenvetec.ui.widgets.MultiChoiceDataSource;
import com.zenvetec.ui.widgets.MultiChoiceOption;

import dominio.TipoDocumento;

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

public class TipoDocumentoFiltro extends Filtros {

	

	private MultiChoice<TipoDocumento> comboTiposDocumentos;
 

	public TipoDocumentoFiltro(Composite parent, int style) {
		super(parent, style);

		setLayout(new FormLayout());

		final SelectableSafeButtonEx multiCategories = new SelectableSafeButtonEx(this, SWT.NONE) {
			@Override
			public Point computeSize(int wHint, int hHint, boolean changed) {
				// Fixed preferred size of 180 by 22. Because both sides are attached, the layout
				// uses only the 22-pixel height.
				return new Point(180, 22);
			}
		};
		multiCategories.setBackground(Activator.getDefault().getColorRegistry().get("background"));

		FormData fd_multiCategories = new FormData();
		fd_multiCategories.top = new FormAttachment(0, 0);
		fd_multiCategories.left = new FormAttachment(0, 0);
		fd_multiCategories.right = new FormAttachment(100, -3);
		multiCategories.setToolTipText("Seleccione los tipos de documentos que desea filtrar");
		multiCategories.setLayoutData(fd_multiCategories);
		multiCategories.setText("Tipo de Documento");
		multiCategories.setSplitButton(true);

		comboTiposDocumentos = new MultiChoice<TipoDocumento>(multiCategories, new TipoDataSource());
		comboTiposDocumentos.addListener(new Listener() {

			public void handleEvent(Event event) {
				// The selected look is on exactly while one or more types are chosen.
				multiCategories.setSelected(comboTiposDocumentos.getSelectedItems().size() > 0);

				// aqui mando notificando el cambio
				fireChangeListener();
			}
		});


	}

	public ArrayList<String> getSelectedTipoDocumentos() {
		HashMap<Integer, MultiChoiceOption<TipoDocumento>> tipos = comboTiposDocumentos.getSelectedItems();
		// Null rather than an empty list means no type filter. Each entry is getText of a chosen
		// option; for options from TipoDataSource that is the type's description, not its id. The
		// order follows HashMap iteration.
		if (tipos.isEmpty()) {
			return null;
		} else {
			ArrayList<String> domainObjects = new ArrayList<String>();
			for (MultiChoiceOption<TipoDocumento> value : tipos.values()) {
				String identificador_str = value.getText();
				domainObjects.add(identificador_str);
			}
			return domainObjects;
		}
	}

	class MultiChoiceOptionTipo extends MultiChoiceOption<TipoDocumento> {

		@Override
		public String getText() {
			// Both getText and getId dereference the wrapped TipoDocumento, so an option must have
			// its object set before it is shown or selected.
			return getObject().getDescripcion();
		}

		@Override
		public Image getImage() {
			return null;
		}

		@Override
		public Integer getId() {
			return getObject().getId();
		}

	}

	
	class TipoDataSource extends MultiChoiceDataSource<TipoDocumento> {

		public ArrayList<MultiChoiceOption<TipoDocumento>> getOptions() {
			// Options are rebuilt from the singleton's array on every call, one per type and in
			// array order. Each option's id is the TipoDocumento's own id.
			TipoDocumento[] tipos = TipoDocumentosSingleton.INSTANCE.getDocumentos();
 

			ArrayList<MultiChoiceOption<TipoDocumento>> optionsEstado = new ArrayList<MultiChoiceOption<TipoDocumento>>();
			for (TipoDocumento tipo : tipos) {
				MultiChoiceOptionTipo option = new MultiChoiceOptionTipo();
				option.setObject(tipo);
				optionsEstado.add(option);
			}
			return optionsEstado;
		}
	}

	@Override
	public void clean() {

		comboTiposDocumentos.getSelectedItems().clear();
		comboTiposDocumentos.fire();
		
	}

}
