/*
 * Command handler that opens the certificate configuration dialog, parented to the active shell,
 * with its controller.
 */
package com.zenvetec.e2500.commands;

import com.zenvetec.e2500.controllers.configuracion.ConfigurarCertificadosController;
import com.zenvetec.ui.dialogs.configuracion.ConfigurarCertificadosDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Display;

/**
 * "Configurar Certificados": certificado de sello digital del emisor.
 */
public class ConfigurarCertificados extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// The controller drives the dialog. execute returns null, as IHandler requires.
		new ConfigurarCertificadosController(new ConfigurarCertificadosDialog(Display.getDefault().getActiveShell())).openDialog();
		return null;
	}
}
