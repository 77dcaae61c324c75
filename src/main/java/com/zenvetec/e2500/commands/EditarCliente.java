/*
 * Command handler that edits the client selected in the current client table. It reads the client
 * through Seleccion.cliente and opens a ClientesDialogo for it through EditarClienteController.
 */
package com.zenvetec.e2500.commands;

import com.zenvetec.e2500.controllers.clientes.EditarClienteController;
import com.zenvetec.ui.dialogs.ClientesDialogo;

import dominio.Client;
import dominio.UsuarioSingleton;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Display;

/**
 * "Editar Cliente": lo mismo que el doble clic en la tabla de clientes; no para el perfil "Consulta".
 */
public class EditarCliente extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		Client cliente = Seleccion.cliente();
		// Nothing opens when no client is selected or when the logged-in user's profile is exactly
		// "Consulta"; the comparison is case-sensitive.
		if (cliente != null && !UsuarioSingleton.INSTANCE.getUsuario().getPerfil().equals("Consulta")) {
			new EditarClienteController(new ClientesDialogo(Display.getDefault().getActiveShell()), cliente).openDialog();
		}
		return null;
	}
}
