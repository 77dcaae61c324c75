/*
 * Controller for the user configuration dialog with nothing to load or save. loadData and aceptar
 * always return true, so the dialog always opens and always closes on accept.
 */
package com.zenvetec.e2500.controllers.configuracion;

import com.zenvetec.e2500.controllers.DialogoController;
import com.zenvetec.ui.dialogs.configuracion.ConfiguracionUsuariosDialogo;

public class ConfiguracionUsuariosController extends DialogoController<ConfiguracionUsuariosDialogo> {
	
	public ConfiguracionUsuariosController(ConfiguracionUsuariosDialogo dialogo) {
		super(dialogo);
	}
	@Override
	protected boolean loadData() {
		return true;
	}
	@Override
	protected void setupDialog() {
		super.setupDialog();
		
	}
	protected boolean aceptar() {
		// Este metodo auxiliar actualmente no hace nada

		return true;
	}

	
}
