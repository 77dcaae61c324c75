/*
 * Package-private helper that the command handlers use to read the selection of the current
 * invoice and client tables. Each call reads the viewer's selection afresh, so nothing is cached.
 */
package com.zenvetec.e2500.commands;

import com.zenvetec.e2500.ui.TableClientes;
import com.zenvetec.e2500.ui.TableView;

import dominio.Client;
import dominio.Invoice;

import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Renglones seleccionados en las tablas actuales de facturas y de clientes.
 */
class Seleccion {

	static Invoice[] facturas() {
		TableView current = TableView.getCurrentTableFacturas();
		ISelection selection = (current != null) ? current.getViewer().getSelection() : null;
		// No current table, or a selection that is not structured, gives an empty array rather
		// than null.
		if (!(selection instanceof IStructuredSelection))
			return new Invoice[0];
		List<?> lista = ((IStructuredSelection) selection).toList();
		// Every selected element must be an Invoice; otherwise storing it into the Invoice array
		// throws ArrayStoreException.
		return lista.toArray(new Invoice[lista.size()]);
	}

	static Invoice factura() {
		Invoice[] facturas = facturas();
		return (facturas.length > 0) ? facturas[0] : null;
	}

	static Client cliente() {
		TableClientes current = TableClientes.getCurrentTableClientes();
		ISelection selection = (current != null) ? current.getViewer().getSelection() : null;
		if (!(selection instanceof IStructuredSelection))
			return null;
		return (Client) ((IStructuredSelection) selection).getFirstElement();
	}
}
