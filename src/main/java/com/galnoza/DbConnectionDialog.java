/*
 * Yes/no dialog that tells the user the database server could not be reached and offers a restart.
 * Each open logs a warning, and a result of 2 restarts the Eclipse workbench.
 */
package com.galnoza;

import com.zenvetec.ui.dialogs.MessageDialog;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class DbConnectionDialog extends MessageDialog {

	public DbConnectionDialog(Shell parentShell) {
		super(parentShell, MessageDialogType.YES_NO);
		this.setTitle("Error en la conexión");
		this.setMessage("Ocurrio un error al tratar de conectarse al servidor\n" +
				"Verifique que tenga conexión a internet y el servidor de base de datos se encuentre funcionando.\n" +
				"¿Desea reiniciar la aplicación?");
	}
	
	@Override
	public int open() {
		Logger.getLogger("com.edifactmx.e3000").log(Level.WARNING, "Error al conectarse con la base de datos.");
		int option = super.open();
		
		// 2 = el usuario eligio reiniciar
		if (option == 2) {
			PlatformUI.getWorkbench().restart();
		}
		
		// The raw option is returned unchanged, so callers can still react when the user declines.
		return option;
	}	

}
