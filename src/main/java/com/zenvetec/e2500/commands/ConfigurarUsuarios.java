/*
 * Command handler for user setup. A new ConfiguracionUsuariosDialogo on the active shell goes to
 * ConfiguracionUsuariosController, whose openDialog shows it; unlike EditarCliente, this handler
 * checks no profile and no selection.
 */
package com.zenvetec.e2500.commands;

import com.zenvetec.e2500.controllers.configuracion.ConfiguracionUsuariosController;
import com.zenvetec.ui.dialogs.configuracion.ConfiguracionUsuariosDialogo;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Display;

/**
 * "Configurar Usuarios": lista, alta, edición y baja de usuarios.
 */
public class ConfigurarUsuarios extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		new ConfiguracionUsuariosController(new ConfiguracionUsuariosDialogo(Display.getDefault().getActiveShell())).openDialog();
		return null;
	}
}
