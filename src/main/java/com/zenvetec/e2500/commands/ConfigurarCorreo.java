/*
 * Command handler that opens the mail configuration dialog, parented to the active shell, with its
 * controller.
 */
package com.zenvetec.e2500.commands;

import com.zenvetec.e2500.controllers.configuracion.ConfigurarCorreoController;
import com.zenvetec.ui.dialogs.configuracion.ConfigurarCorreoDialogo;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Display;

/**
 * "Configurar Correo": servidor de correo y texto del mensaje.
 */
public class ConfigurarCorreo extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// The controller drives the dialog. execute returns null, as IHandler requires.
		new ConfigurarCorreoController(new ConfigurarCorreoDialogo(Display.getDefault().getActiveShell())).openDialog();
		return null;
	}
}
