/*
 * Command handler that shows information about one invoice. Seleccion.factura gives the first
 * selected row of the current invoice table, and InformacionFacturaController opens its dialog for
 * that invoice.
 */
package com.zenvetec.e2500.commands;

import com.zenvetec.e2500.controllers.facturas.InformacionFacturaController;
import com.zenvetec.ui.dialogs.InformacionFacturaDialog;

import dominio.Invoice;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Display;

/**
 * "Información del Comprobante" de la primera factura seleccionada.
 */
public class InformacionComprobante extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		Invoice factura = Seleccion.factura();
		// With no current table or no selection, factura is null and nothing opens.
		if (factura != null) {
			new InformacionFacturaController(new InformacionFacturaDialog(Display.getDefault().getActiveShell()), factura).openDialog();
		}
		return null;
	}
}
