/*
 * Creates a new user account from a name, a login, a password with its confirmation, a profile and
 * a set of selected series. setupDialog builds the validators for all four text fields. The login
 * validator rejects a login that already exists unless it equals whiteList. The confirmation must
 * equal the password. aceptar builds the Usuario, saves it and broadcasts UPDATE_USERS so other
 * views can reload their user lists.
 */
package com.zenvetec.e2500.controllers.configuracion;

import com.zenvetec.e2500.controllers.DialogoController;
import com.zenvetec.e2500.controllers.TitleAreaDialogFieldErrorMessageHandler;
import com.zenvetec.e2500.dao.actions.UsuarioActions;
import com.zenvetec.notifications.NotificationCenter;
import com.zenvetec.ui.dialogs.configuracion.MultiChoiceOptionSeries;
import com.zenvetec.ui.dialogs.configuracion.UsuariosDialogo;
import com.zenvetec.ui.widgets.Shaker;
import com.zenvetec.validation.ValidatingFieldSet;
import com.zenvetec.validation.validator.StringRequiredValidator;
import com.richclientgui.toolbox.validation.ValidatingField;
import com.richclientgui.toolbox.validation.string.StringValidationToolkit;

import dominio.Usuario;

import java.util.ArrayList;

public class ConfigurarNuevoUsuario extends DialogoController<UsuariosDialogo> {
	
	protected ValidatingFieldSet validatingFieldSet;
	protected ValidatingField<String> nombre;
	protected ValidatingField<String> usuario;
	protected ValidatingField<String> pass;
	protected ValidatingField<String> confirmPass;
	
	protected TitleAreaDialogFieldErrorMessageHandler defaultErrorMessageHandler;
	protected Shaker shaker;
	
	/**
	 * When set, this exact login passes validation even though it exists, and skips the required
	 * check; while it is null, every existing login is rejected. Example: with whiteList "caja1",
	 * typing "caja1" is accepted.
	 */
	protected String whiteList = null;
	
	public ConfigurarNuevoUsuario( UsuariosDialogo dialogo ) {
		super(dialogo);
	}

	@Override
	protected boolean loadData() {
		return true;
	}

	@Override
	protected void setupDialog() {
		super.setupDialog();
		
		defaultErrorMessageHandler = new TitleAreaDialogFieldErrorMessageHandler( this.dialogo );
		defaultErrorMessageHandler.setDefaultMessage( dialogo.getMessage() );
		
		validatingFieldSet = new ValidatingFieldSet( defaultErrorMessageHandler );
		
		StringValidationToolkit toolkit = new StringValidationToolkit( 16384, 2, true );
		
		nombre = toolkit.createField( dialogo.getNombre(), new StringRequiredValidator( "Introduzca el nombre del usuario" ), true, "" );
		usuario = toolkit.createField( dialogo.getUsuario(), new StringRequiredValidator( "Introduzca el usuario para identificar al usuario" ){
			@Override
			public boolean isValid(String valor) {
				
				if ( whiteList != null && valor.equals( whiteList ) ) {
					return true;
				}
				
				if ( UsuarioActions.INSTANCE.getByUsuario( valor ) != null ) {
					// The message is reassigned on every call because the same validator instance
					// is reused; it is reset below so that "El usuario ya existe" does not stay
					// after the login is changed to a free one.
					this.errorMessage = "El usuario ya existe";
					return false;
				}
				
				this.errorMessage = "Introduzca el usuario para identificar al usuario";
				return super.isValid( valor );
			}
		}, true, "" );
		
		pass = toolkit.createField( dialogo.getPassword(), new StringRequiredValidator( "Introduzca la contraseña del usuario" ), true, "" );
		confirmPass = toolkit.createField( dialogo.getConfirmarPassword(), new StringRequiredValidator( "Las contraseñas no coinciden" ){
			@Override
			public boolean isValid(String valor) {
				// Only equality with the current password is checked; two empty values match here,
				// and the password field's own required validator rejects the empty case.
				return valor.equals( pass.getContents() );
			}
		}, true, "" );
		
		validatingFieldSet.addValidatingField( nombre );
		validatingFieldSet.addValidatingField( usuario );
		validatingFieldSet.addValidatingField( pass );
		validatingFieldSet.addValidatingField( confirmPass );
		
		shaker = new Shaker( dialogo.getShell() );
	}

	@Override
	protected boolean aceptar() {
		if ( validatingFieldSet.isValidStopOnErrorAndFocus() ) {
			
			Usuario nuevoUsuario = new Usuario();
			nuevoUsuario.setNombre( nombre.getContents() );
			nuevoUsuario.setUsuario( usuario.getContents() );
			nuevoUsuario.setPassword( pass.getContents() );
			// The profile is taken as the combo's display text.
			nuevoUsuario.setPerfil( this.dialogo.getPerfiles().getText() );
			
			ArrayList<String> series = new ArrayList<>();
			
			// Each selected series button contributes its label text to the user's series list.
			for ( MultiChoiceOptionSeries button : this.dialogo.getSerieButtons() ) {
				if ( button.isSelected() ) series.add( button.getText() );
			}
			
			nuevoUsuario.setSeriesArray( series );
			
			UsuarioActions.INSTANCE.createOrUpdate( nuevoUsuario );
			
			// The notification carries no payload; listeners must reload the users themselves.
			NotificationCenter.INSTANCE.notify( "UPDATE_USERS", null );
			
			return true;
		} else {
			shaker.start();
		}
		
		return false;
	}

}
