/*
 * Command handler for exporting the invoice list. It pairs a new ExportarListaDialogo on the
 * active shell with ExportarListaController, which opens it; the handler passes no invoices of its
 * own.
 */
package com.zenvetec.e2500.commands;

import com.zenvetec.e2500.controllers.facturas.ExportarListaController;
import com.zenvetec.ui.dialogs.ExportarListaDialogo;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Display;

/**
 * "Exportar Lista de Comprobantes": la lista filtrada a Excel o PDF.
 */
public class ExportarLista extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		new ExportarListaController(new ExportarListaDialogo(Display.getDefault().getActiveShell())).openDialog();
		return null;
	}
}
