/*
 * Command handler for the connector settings. Every execution makes a new
 * ConfigurarTimbradoDialogo on the active shell and gives it to ConfigurarTimbradoController,
 * which opens it.
 */
package com.zenvetec.e2500.commands;

import com.zenvetec.e2500.controllers.configuracion.ConfigurarTimbradoController;
import com.zenvetec.ui.dialogs.configuracion.ConfigurarTimbradoDialogo;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Display;

/**
 * "Configurar Conector".
 */
public class ConfigurarTimbrado extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		new ConfigurarTimbradoController(new ConfigurarTimbradoDialogo(Display.getDefault().getActiveShell())).openDialog();
		// Returns null because the handler produces no result for the command framework.
		return null;
	}
}
