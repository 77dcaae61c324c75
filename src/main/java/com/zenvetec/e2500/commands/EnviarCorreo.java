/*
 * Command handler that mails the current invoice selection. It reads every selected invoice
 * through Seleccion, keeps only those that FacturaUtils.esMostrable accepts, and opens the mail
 * dialog through EnvioPorCorreoController.
 */
package com.zenvetec.e2500.commands;

import com.zenvetec.e2500.controllers.facturas.EnvioPorCorreoController;
import com.zenvetec.ui.dialogs.EnvioPorCorreoDialog;

import dominio.Invoice;
import dominio.factura.FacturaUtils;

import java.util.ArrayList;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Display;

/**
 * "Enviar por correo": las facturas seleccionadas que se pueden mostrar, cada una al correo de su
 * cliente.
 */
public class EnviarCorreo extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		ArrayList<Invoice> aFacturas = new ArrayList<Invoice>();
		for (Invoice factura : Seleccion.facturas()) {
			if (FacturaUtils.INSTANCE.esMostrable(factura))
				aFacturas.add(factura);
		}
		// If the filter leaves nothing, no dialog opens; for example, three selected invoices
		// where none is mostrable.
		if (!aFacturas.isEmpty()) {
			Invoice[] facturas = aFacturas.toArray(new Invoice[aFacturas.size()]);
			// The dialog and the controller receive the same array.
			new EnvioPorCorreoController(new EnvioPorCorreoDialog(Display.getDefault().getActiveShell(), facturas), facturas).openDialog();
		}
		return null;
	}
}
