/*
 * Command handler that opens ConfigurarEstacionDialogo with ConfigurarEstacionController, parented
 * to the active shell.
 */
package com.zenvetec.e2500.commands;

import com.zenvetec.e2500.controllers.configuracion.ConfigurarEstacionController;
import com.zenvetec.ui.dialogs.configuracion.ConfigurarEstacionDialogo;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Display;

/**
 * "Datos Activación": los mismos datos de activación que pide el arranque.
 */
public class ConfigurarLicencia extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// The controller drives the dialog. execute returns null, as IHandler requires.
		new ConfigurarEstacionController(new ConfigurarEstacionDialogo(Display.getDefault().getActiveShell())).openDialog();
		return null;
	}
}
