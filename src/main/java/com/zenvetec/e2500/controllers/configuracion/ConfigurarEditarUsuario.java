/*
 * Reuses the new-user form controller to edit an existing Usuario passed in at construction.
 * setupDialog lets the parent build the form, then fills the inherited fields and the series
 * buttons from that user. aceptar enforces the profile rules, copies the form back into the same
 * object, saves it, re-checks the current user and broadcasts UPDATE_USERS.
 */
package com.zenvetec.e2500.controllers.configuracion;

import com.zenvetec.e2500.dao.actions.UsuarioActions;
import com.zenvetec.notifications.NotificationCenter;
import com.zenvetec.ui.dialogs.configuracion.MultiChoiceOptionSeries;
import com.zenvetec.ui.dialogs.configuracion.UsuariosDialogo;

import dominio.Usuario;
import dominio.UsuarioSingleton;

import java.util.ArrayList;

public class ConfigurarEditarUsuario extends ConfigurarNuevoUsuario {
	/**
	 * Hides the inherited usuario field; super.usuario is the form field for the login name, while
	 * this one is the record being edited.
	 */
	Usuario usuario;

	
	public ConfigurarEditarUsuario(UsuariosDialogo dialogo, Usuario usuario) {
		super(dialogo);
		
		this.usuario = usuario;
	}

	@Override
	protected boolean loadData() {
		// Nothing to fetch, because the record arrives through the constructor.
		return true;
	}

	@Override
	protected void setupDialog() {
		super.setupDialog();
		
		// The inherited whiteList receives the user's current login name.
		whiteList = usuario.getUsuario();
		
		nombre.setContents(usuario.getNombre());
		super.usuario.setContents(usuario.getUsuario());
		pass.setContents(usuario.getPassword());
		confirmPass.setContents(usuario.getPassword());
		
		dialogo.getPerfiles().setText(usuario.getPerfil());
		
		ArrayList<String> series = usuario.getSeriesArray();
		// A button is selected when its text appears in the user's series list; other buttons keep
		// their state from the parent setup.
		for(MultiChoiceOptionSeries button : dialogo.getSerieButtons()){
			if(series.contains(button.getText()))
				button.setSelected(true);
		}
		
		dialogo.getSeriesViewer().refresh();
	}

	@Override
	protected boolean aceptar() {
		if(validatingFieldSet.isValidStopOnErrorAndFocus()){
			
			Usuario currentUser = UsuarioSingleton.INSTANCE.getUsuario();
			
			// The first rule stops a user from changing their own profile. The second stops a
			// non-Administrador from giving anyone the Administrador profile. For example, a
			// Ventas user who sets another user to Administrador gets the second message and the
			// dialog stays open.
			if(usuario.getId().equals(currentUser.getId()) && !dialogo.getPerfiles().getText().equals(currentUser.getPerfil())){
				shaker.start();
				defaultErrorMessageHandler.handleErrorMessage("No puede cambiar su perfil", "");
				return false;
			}else if(dialogo.getPerfiles().getText().equals("Administrador")&&!currentUser.getPerfil().equals("Administrador")){
				shaker.start();
				defaultErrorMessageHandler.handleErrorMessage("No puede asignar el perfil de Administrador si usted no es Administrador", "");
				return false;
			}
			
			
			usuario.setNombre(nombre.getContents());
			usuario.setUsuario(super.usuario.getContents());
			usuario.setPassword(pass.getContents());
			usuario.setPerfil(dialogo.getPerfiles().getText());
			// The series list is rebuilt from scratch, so clearing a button removes that series
			// from the user.
			ArrayList<String> series = new ArrayList<String>();
			for(MultiChoiceOptionSeries button : dialogo.getSerieButtons()){
				if(button.isSelected())
					series.add(button.getText());
			}
			usuario.setSeriesArray(series);
			
			UsuarioActions.INSTANCE.createOrUpdate(usuario);
			// Runs after saving, in case the edited record is the logged-in user.
			UsuarioSingleton.INSTANCE.checkCurrentUser();
			
			NotificationCenter.INSTANCE.notify("UPDATE_USERS", null);
			
			return true;
		}else{
			shaker.start();
			return false;
		}
	}
	
	

}
