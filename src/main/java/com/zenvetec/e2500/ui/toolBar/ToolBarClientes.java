/*
 * Builds the Clientes ribbon tab with one group holding an edit button and a refresh button, both
 * bound to commands.
 */
package com.zenvetec.e2500.ui.toolBar;

import com.zenvetec.ui.ribbon.RibbonButton;
import com.zenvetec.ui.ribbon.RibbonGroup;
import com.zenvetec.ui.ribbon.RibbonTab;
import com.zenvetec.ui.ribbon.RibbonTabFolder;

public class ToolBarClientes extends ToolBar {

	private RibbonButton editar;
	private RibbonButton refrescar;
	public ToolBarClientes(RibbonTabFolder toolBarComposite) {		
		final RibbonTab ribbonTab=new RibbonTab(toolBarComposite, "Clientes");
		RibbonGroup tbGroup=new RibbonGroup(ribbonTab, "Clientes");
        editar=addButton("EditarAction", "Editar\n Cliente",tbGroup,"com.zenvetec.e2500.commands.editarCliente");
		// Edit starts disabled; getEditar hands it out so the caller can change its state.
		editar.setEnabled(false);
        refrescar=addButton("RefreshAction", "Actualizar\n Registros", tbGroup ,"com.zenvetec.e2500.commands.refreshClientes");
	}

	public RibbonButton getEditar() {
		return editar;
	}

	

}
