/*
 * Command handler that opens the FTP configuration dialog, parented to the active shell, with its
 * controller.
 */
package com.zenvetec.e2500.commands;

import com.zenvetec.e2500.controllers.configuracion.ConfigurarFtpController;
import com.zenvetec.ui.dialogs.configuracion.ConfigurarFtpDialogo;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Display;

/**
 * "Configurar FTP".
 */
public class ConfigurarFtp extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// The controller drives the dialog. execute returns null, as IHandler requires.
		new ConfigurarFtpController(new ConfigurarFtpDialogo(Display.getDefault().getActiveShell())).openDialog();
		return null;
	}
}
