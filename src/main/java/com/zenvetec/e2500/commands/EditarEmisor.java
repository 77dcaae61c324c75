/*
 * Command handler for the issuer data. Each run builds an InformacionEmisorDialogo on the active
 * shell and has InformacionEmisorController open it, with no selection or profile check.
 */
package com.zenvetec.e2500.commands;

import com.zenvetec.e2500.controllers.configuracion.InformacionEmisorController;
import com.zenvetec.ui.dialogs.configuracion.InformacionEmisorDialogo;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Display;

/**
 * "Información Emisor": datos del emisor.
 */
public class EditarEmisor extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		new InformacionEmisorController(new InformacionEmisorDialogo(Display.getDefault().getActiveShell())).openDialog();
		return null;
	}
}
