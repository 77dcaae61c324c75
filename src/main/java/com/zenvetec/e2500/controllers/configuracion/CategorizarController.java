/*
 * Edits the active categories in a dialog and holds back all storage work until the dialog is
 * accepted. The action methods change the list bound to the table and record each change in one of
 * three pending lists: new, removed and modified. The color and delete actions act on the category
 * last passed to actionSeleccionaCategoria. aceptar saves the pending lists and then broadcasts
 * INVOICE_NEEDS_UPDATE.
 */
package com.zenvetec.e2500.controllers.configuracion;

import com.zenvetec.e2500.controllers.DialogoController;
import com.zenvetec.e2500.dao.actions.CategoryActions;
import com.zenvetec.notifications.NotificationCenter;
import com.zenvetec.ui.dialogs.configuracion.CategorizarDialogo;
import com.zenvetec.ui.dialogs.configuracion.NuevaCategoria;
import com.zenvetec.ui.widgets.ColorComboItemsArray;
import com.pfcomponents.grid.jface.TreeListTableViewer;

import dominio.Category;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.swt.graphics.Image;

public class CategorizarController extends DialogoController<CategorizarDialogo> {
	
	private ArrayList<Category> etiquetas;
	
	private ArrayList<Category> nuevasEtiquetas;
	private ArrayList<Category> eliminadasEtiquetas;
	private ArrayList<Category> modificadasEtiquetas;
	
	private Category[] categories;
	Category tag = null;
	
	public CategorizarController (CategorizarDialogo dialogo) {
		super(dialogo);
	}

	@Override
	protected boolean loadData() {
				
		categories = CategoryActions.INSTANCE.getAllActive();
		
		// A null result makes loadData fail, so setupDialog never copies from an unset array.
		return (categories != null ?true :false);
	}

	@Override
	protected void setupDialog() {
		super.setupDialog();
		
		etiquetas = new ArrayList<Category>();
		etiquetas.addAll(Arrays.asList(categories));
	
	//Popular la tabla
		TreeListTableViewer viewer = dialogo.getTableViewer();
		viewer.setLabelProvider(new CategoriasLabelProvider());
		viewer.setContentProvider(new CatetoriasContentProvider());
		viewer.setInput(etiquetas);
		
		nuevasEtiquetas = new ArrayList<Category>();
		eliminadasEtiquetas = new ArrayList<Category>();
		modificadasEtiquetas = new ArrayList<Category>();
		
	}
	
	public void actionSeleccionaCategoria(Category tag){
		this.tag = tag;
	}

	public void actionNuevo(){
		NuevaCategoria newDialog = new NuevaCategoria(dialogo.getShell(), this);
		newDialog.open();
	}
	
	public void agregarCategoria(Category tag){
		etiquetas.add(tag);
		dialogo.refreshTable();
		// Called back from the NuevaCategoria dialog, so a category added here is only created
		// when the dialog is accepted.
		nuevasEtiquetas.add(tag);
	}
	
	public void cambiarColorAction(Image c){
		if(tag!=null){
			tag.setColor(ColorComboItemsArray.getInstance().getColorIndex(c));
			dialogo.refreshTable(tag);
			// Recoloring the same category twice adds it to the modified list twice.
			modificadasEtiquetas.add(tag);
		}
	}
	
	public void cambiarNombreAction(Category tag){
		if(tag!=null){
			modificadasEtiquetas.add(tag);
		}
	}
	
	public void actionEliminar() {
		if (tag!=null){
			tag.setActive(false);
			etiquetas.remove(tag);
			// A category created in this session is dropped from the pending creates because it
			// never reached storage. An existing category is queued for update with active set to
			// false, so it is deactivated rather than deleted.
			if (nuevasEtiquetas.contains(tag))
				nuevasEtiquetas.remove(tag);
			else
				eliminadasEtiquetas.add(tag);
			if (modificadasEtiquetas.contains(tag))
				modificadasEtiquetas.remove(tag);
			
			dialogo.refreshTable();
		}
	}

	@Override
	protected boolean aceptar() {
		
		CategoryActions.INSTANCE.create(nuevasEtiquetas);
		CategoryActions.INSTANCE.update(modificadasEtiquetas);
		// Removed categories are saved through update and carry the active flag set in
		// actionEliminar.
		CategoryActions.INSTANCE.update(eliminadasEtiquetas);
		NotificationCenter.INSTANCE.notify("INVOICE_NEEDS_UPDATE", null);
		
		return true;

	}
}
