/*
 * Command handler for the print templates. Each run creates a fresh ConfigurarPlantillaDialog on
 * the active shell and passes it to ConfigurarPlantillaController, which opens it, so nothing is
 * kept between runs.
 */
package com.zenvetec.e2500.commands;

import com.zenvetec.e2500.controllers.configuracion.ConfigurarPlantillaController;
import com.zenvetec.ui.dialogs.configuracion.ConfigurarPlantillaDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Display;

/**
 * "Plantilla CFDI Impreso": plantillas de impresión.
 */
public class ConfigurarPlantilla extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		new ConfigurarPlantillaController(new ConfigurarPlantillaDialog(Display.getDefault().getActiveShell())).openDialog();
		return null;
	}
}
