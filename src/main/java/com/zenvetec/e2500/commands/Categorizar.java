/*
 * Command handler that opens the category dialog, parented to the active shell, together with its
 * controller.
 */
package com.zenvetec.e2500.commands;

import com.zenvetec.e2500.controllers.configuracion.CategorizarController;
import com.zenvetec.ui.dialogs.configuracion.CategorizarDialogo;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Display;

/**
 * "Gestión de Categorías": crea, renombra, colorea y borra categorías.
 */
public class Categorizar extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// The controller drives the dialog. execute returns null, as IHandler requires.
		new CategorizarController(new CategorizarDialogo(Display.getDefault().getActiveShell())).openDialog();
		return null;
	}
}
