/*
 * Command handler for the pagaré text. Each run builds a new dialog on the display's active shell
 * and hands it to ConfigurarPagareController, whose openDialog shows it.
 */
package com.zenvetec.e2500.commands;

import com.zenvetec.e2500.controllers.configuracion.ConfigurarPagareController;
import com.zenvetec.ui.dialogs.configuracion.ConfigurarPagareDialogo;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Display;

/**
 * "Configurar Pagare": texto del pagaré.
 */
public class ConfigurarPagare extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		new ConfigurarPagareController(new ConfigurarPagareDialogo(Display.getDefault().getActiveShell())).openDialog();
		// The command has no result value to report, so the handler returns null.
		return null;
	}
}
