/*
 * Edits the FTP host, user and password, which are stored as three parameters. loadData reads
 * them, using empty text when they are missing. setupDialog wraps the fields in required
 * validators and fills them. It ticks the enable checkbox when the host is non-empty.
 * _checkEnabled keeps field enablement and membership in the validating set in step with that
 * checkbox. aceptar validates only the fields currently in the set. When enabled, it saves all
 * three values; when disabled, it blanks only the host and shows the connector restart dialog.
 */
package com.zenvetec.e2500.controllers.configuracion;

import com.zenvetec.Logger;
import com.zenvetec.e2500.controllers.DialogoController;
import com.zenvetec.e2500.controllers.TitleAreaDialogFieldErrorMessageHandler;
import com.zenvetec.e2500.dao.actions.ParametrosActions;
import com.zenvetec.ui.dialogs.MessageReiniciarConector;
import com.zenvetec.ui.dialogs.configuracion.ConfigurarFtpDialogo;
import com.zenvetec.ui.widgets.Shaker;
import com.zenvetec.validation.ValidatingFieldSet;
import com.zenvetec.validation.validator.StringRequiredValidator;
import com.richclientgui.toolbox.validation.ValidatingField;
import com.richclientgui.toolbox.validation.string.StringValidationToolkit;

import dominio.Parametro;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class ConfigurarFtpController extends DialogoController<ConfigurarFtpDialogo>  {
	
	//Required
	private ValidatingFieldSet validatingSet;
	private ValidatingField<String> host;
	private ValidatingField<String> user;
	private ValidatingField<String> password;
	
	private TitleAreaDialogFieldErrorMessageHandler defaultErrorMessageHandler;
	protected Shaker shake;

	/**
	 * Values read in loadData and copied into the fields by setupDialog; not used after that.
	 */
	private String sHost, sUser, sPass;

	public ConfigurarFtpController(ConfigurarFtpDialogo dialogo) {
		super(dialogo);
	}
	
	@Override
	protected boolean loadData() {
		sHost = ParametrosActions.INSTANCE.getParamOrEmpty(ParametrosActions.FTP_HOST);
		sUser = ParametrosActions.INSTANCE.getParamOrEmpty(ParametrosActions.FTP_USER);
		sPass = ParametrosActions.INSTANCE.getParamOrEmpty(ParametrosActions.FTP_PASS);
		return true;
	}

	@Override
	protected void setupDialog() {
		super.setupDialog();
		
		defaultErrorMessageHandler = new TitleAreaDialogFieldErrorMessageHandler( this.dialogo );
		defaultErrorMessageHandler.setDefaultMessage( dialogo.getMessage() );
		
		StringValidationToolkit toolkit = new StringValidationToolkit( 16384, 2, true );
		
		host = toolkit.createField( dialogo.getHost(), new StringRequiredValidator("Ingrese el host del servidor FTP"), true, "" );
		user = toolkit.createField( dialogo.getUser(), new StringRequiredValidator("Ingrese el usuario del servidor FTP"), true, "" );
		password = toolkit.createField( dialogo.getPassword(), new StringRequiredValidator("Ingrese la contraseña del servidor FTP"), true, "" );
		
		validatingSet = new ValidatingFieldSet( defaultErrorMessageHandler );
		validatingSet.addValidatingField( host );
		validatingSet.addValidatingField( user );
		validatingSet.addValidatingField( password );
		
		dialogo.getIsEnabled().addSelectionListener( new SelectionListener() {
			
			@Override
			public void widgetSelected( SelectionEvent e ) {
				_checkEnabled();
			}
			
			@Override
			public void widgetDefaultSelected( SelectionEvent e ) {
				
			}
			
		});
		
		host.setContents( sHost );
		user.setContents( sUser );
		password.setContents( sPass );
		
		// An empty host is how a disabled FTP is stored, so saving with the box unchecked makes
		// the next opening start unchecked with the fields disabled.
		if ( host.getContents().equals( "" ) ) {
			dialogo.getIsEnabled().setSelection( false );
		} else {
			dialogo.getIsEnabled().setSelection( true );
		}
		
		// Called directly because setSelection does not fire SWT selection events, so the listener
		// above would not sync the fields to the initial state.
		_checkEnabled();
		
		shake = new Shaker( this.dialogo.getShell() );
		
	}
	
	@Override
	protected boolean aceptar() {
		
		// When the box is unchecked, _checkEnabled has removed all three fields, so this passes
		// even with empty fields.
		if ( validatingSet.isValidStopOnErrorAndFocus() ) {
			Logger.INSTANCE.log( "Se actualizó el FTP. " );
			
			if ( dialogo.getIsEnabled().getSelection() ) {
				// Each parameter is loaded by id and created with its description if absent; then
				// only its value is set and it is saved.
				Parametro paramHost = ParametrosActions.INSTANCE.getById(ParametrosActions.FTP_HOST);
				if (paramHost == null) {
					paramHost = new Parametro();
					paramHost.setId(ParametrosActions.FTP_HOST);
					paramHost.setDescripcion("Servidor FTP");
				}
				paramHost.setValor(host.getContents());
				ParametrosActions.INSTANCE.createOrUpdate(paramHost);
				
				Parametro paramUser = ParametrosActions.INSTANCE.getById(ParametrosActions.FTP_USER);
				if (paramUser == null) {
					paramUser = new Parametro();
					paramUser.setId(ParametrosActions.FTP_USER);
					paramUser.setDescripcion("Usuario de la cuenta FTP");
				}
				paramUser.setValor(user.getContents());
				ParametrosActions.INSTANCE.createOrUpdate(paramUser);
				
				Parametro paramPass = ParametrosActions.INSTANCE.getById(ParametrosActions.FTP_PASS);
				if (paramPass == null) {
					paramPass = new Parametro();
					paramPass.setId(ParametrosActions.FTP_PASS);
					paramPass.setDescripcion("Contraseña de la cuenta FTP");
				}
				paramPass.setValor(password.getContents());
				ParametrosActions.INSTANCE.createOrUpdate(paramPass);
			} else {
				// Only the host is blanked; the user and password stay stored and will be
				// prefilled if FTP is enabled again.
				Parametro paramHost = ParametrosActions.INSTANCE.getById(ParametrosActions.FTP_HOST);
				if (paramHost == null) {
					paramHost = new Parametro();
					paramHost.setId(ParametrosActions.FTP_HOST);
					paramHost.setDescripcion("Servidor FTP");
				}
				paramHost.setValor( "" );
				ParametrosActions.INSTANCE.createOrUpdate(paramHost);
				
				MessageReiniciarConector dialog = new MessageReiniciarConector( this.dialogo.getShell() );
				dialog.open();
			}
			
			
			return true;
		} else {
			shake.start();
			return false;
		}
		
	}
	
	/**
	 * Keeps the widgets and the validation rules in step with the checkbox: disabled fields are
	 * neither editable nor required.
	 */
	private void _checkEnabled() {
		boolean isEnabled = dialogo.getIsEnabled().getSelection();
		
		dialogo.getHost().setEnabled( isEnabled );
		dialogo.getUser().setEnabled( isEnabled );
		dialogo.getPassword().setEnabled( isEnabled );
		
		if ( isEnabled ) {
			validatingSet.addValidatingField( host );
			validatingSet.addValidatingField( user );
			validatingSet.addValidatingField( password );
		} else {
			validatingSet.removeValidatingField( host );
			validatingSet.removeValidatingField( user );
			validatingSet.removeValidatingField( password );
		}
		
		// Clears any error left by a field that may just have been removed from validation.
		defaultErrorMessageHandler.clearMessage();
	}

}
