/*
 * Supplies the cell text and icon for a client table. Column 1 shows only the client icon; columns
 * 2 to 5 show name, RFC, state and country; every other column is blank.
 */
package com.zenvetec.e2500.ui;

import dominio.Client;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

class ClienteLabelProvider extends LabelProvider implements ITableLabelProvider{
	@Override
	public String getColumnText(Object element, int columnIndex) {
		// Every row element must be a Client; any other type throws ClassCastException.
		Client cliente = (Client) element;
		switch (columnIndex) {
		//Razon social
		case 2:
			return cliente.getName(); 
		//RFC
		case 3:
			return cliente.getRfc();
		//Estado
		case 4:
			return cliente.getState();
		//Pais
		case 5:
			return cliente.getCountry();
		default:
			return "";
		}
	}
	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		if(columnIndex == 1){
			return Activator.getDefault().getImageRegistry().get("clienteIconoTb");
		}
		// Every column other than 1 gets no image.
		return null;
	}
}
