/*
 * Command handler that previews the first selected invoice by calling vistaPreviaFactura on the
 * current invoice table.
 */
package com.zenvetec.e2500.commands;

import com.zenvetec.e2500.ui.TableView;

import dominio.Invoice;
import dominio.factura.FacturaUtils;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

/**
 * "Ver Documento": la vista previa de la factura seleccionada; una guardada se muestra como
 * cotizacion (TableView.vistaPreviaFactura).
 */
public class VerCFDI extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		Invoice factura = Seleccion.factura();
		// La misma regla con que la cinta habilita el boton: toda factura salvo las de error.
		if (factura != null && FacturaUtils.INSTANCE.tieneInformacion(factura)) {
			// A non-null factura means the current table existed when the selection was read, so
			// this second lookup has no null check.
			TableView.getCurrentTableFacturas().vistaPreviaFactura(factura);
		}
		return null;
	}
}
