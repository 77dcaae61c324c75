/*
 * Command handler for the logo image. It creates a LogotipoDialogo on the display's active shell
 * and lets LogotipoController open it; the execution event is not used.
 */
package com.zenvetec.e2500.commands;

import com.zenvetec.e2500.controllers.configuracion.LogotipoController;
import com.zenvetec.ui.dialogs.configuracion.LogotipoDialogo;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Display;

/**
 * "Imagen Logotipo": logotipo y cédula.
 */
public class EditarLogo extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		new LogotipoController(new LogotipoDialogo(Display.getDefault().getActiveShell())).openDialog();
		return null;
	}
}
