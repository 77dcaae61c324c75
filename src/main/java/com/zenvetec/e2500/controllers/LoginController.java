/*
 * Checks that user and password are filled in, then verifies the credentials with UsuarioSingleton
 * on a background thread while a loading dialog is shown. On failure the title area shows an error
 * and the shell shakes; on success the dialog is closed from the UI thread. Pressing Return in the
 * user field moves focus to the password field, and pressing it in the password field submits.
 */
package com.zenvetec.e2500.controllers;

import com.zenvetec.ui.dialogs.LoadingDialog;
import com.zenvetec.ui.dialogs.LoginDialogo;
import com.zenvetec.ui.widgets.Shaker;
import com.zenvetec.validation.ValidatingFieldSet;
import com.zenvetec.validation.validator.StringRequiredValidator;
import com.richclientgui.toolbox.validation.ValidatingField;
import com.richclientgui.toolbox.validation.string.StringValidationToolkit;

import dominio.UsuarioSingleton;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

public class LoginController extends DialogoController<LoginDialogo>{

	private ValidatingFieldSet fieldset;
	private ValidatingField<String> usuario;
	private ValidatingField<String> password;
	private Shaker shaker;
	
	private TitleAreaDialogFieldErrorMessageHandler defaultErrorMessageHandler;
	
	public LoginController(LoginDialogo dialogo) {
		super(dialogo);
	}
	
	@Override
	protected boolean loadData() {
		// There is nothing to load, so the base class always goes straight to setupDialog.
		return true;
	}
	
	@Override
	protected void setupDialog() {
		super.setupDialog();
		
		defaultErrorMessageHandler = new TitleAreaDialogFieldErrorMessageHandler(dialogo);
		// Captures the dialog's current message so clearMessage can restore it once the errors are
		// fixed.
		defaultErrorMessageHandler.setDefaultMessage(dialogo.getMessage());
		
		fieldset = new ValidatingFieldSet(defaultErrorMessageHandler);
		
		StringValidationToolkit toolkit = new StringValidationToolkit(SWT.LEFT, 2, true);
		
		shaker = new Shaker(dialogo.getShell());
		
		usuario = toolkit.createField(dialogo.getUsuario(), new StringRequiredValidator("Ingrese el usuario para entrar al sistema"), true, "");
		password = toolkit.createField(dialogo.getPassword(), new StringRequiredValidator("Ingrese la contraseña para entrar al sistema"), true, "");
	
		fieldset.addValidatingField(usuario);
		fieldset.addValidatingField(password);
		
		dialogo.getUsuario().addTraverseListener(new TraverseListener() {
			@Override
			public void keyTraversed(TraverseEvent e) {
				if(e.detail  == SWT.TRAVERSE_RETURN)
					dialogo.getPassword().setFocus();
			}
		});
		
		dialogo.getPassword().addTraverseListener(new TraverseListener() {
			@Override
			public void keyTraversed(TraverseEvent e) {
				// aceptar returns false on every path, so the dialog is closed by its login
				// callback rather than here.
				if(e.detail  == SWT.TRAVERSE_RETURN)
					if(aceptar())
						dialogo.close();
			}
		});
	}
	
	@Override
	protected boolean aceptar() {
		if(fieldset.isValidStopOnErrorAndFocus()){
			
			final LoadingDialog loading = new LoadingDialog(dialogo.getShell());
			loading.setMessage("Comprobando datos del usuario");
			// Contents are read on the UI thread before the thread starts, because the login
			// thread does not touch widgets.
			final String userLogin = usuario.getContents();
			final String passLogin = password.getContents();
			new Thread() {
				public void run() {
					final boolean loggedIn = UsuarioSingleton.INSTANCE.performLogin(userLogin, passLogin);
					
					dialogo.getShell().getDisplay().asyncExec(new Runnable() {
						public void run() {
							loading.close();
							if(!loggedIn){
								defaultErrorMessageHandler.handleErrorMessage("El usuario o la contraseña son incorrectos", "");
								shaker.start();
							} else
								dialogo.close();
						}
					});
				};
			}.start();
			loading.open();
			// Returning false means the caller does not close the dialog; closing waits for the
			// login result.
			return false;
		} else {
			shaker.start();
			return false;
		}
	}
}
