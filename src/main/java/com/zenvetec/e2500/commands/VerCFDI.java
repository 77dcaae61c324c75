package com.zenvetec.e2500.commands;

import com.zenvetec.e2500.ui.TableView;

import dominio.Invoice;
import dominio.factura.FacturaUtils;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

/**
 * "Ver Documento": la vista previa que abre el doble clic en la tabla de facturas.
 */
public class VerCFDI extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		Invoice factura = Seleccion.factura();
		// Igual que el doble clic: solo facturas autorizadas o canceladas.
		if (factura != null && FacturaUtils.INSTANCE.esMostrable(factura)) {
			TableView.getCurrentTableFacturas().vistaPreviaFactura(factura);
		}
		return null;
	}
}
