/*
 * Binds the station to an RFC by activating a license, which is either downloaded for that RFC or
 * read from a local .key file. loadData fetches the stored issuer and the saved license text.
 * setupDialog prefills the RFC field and sets activo when the saved license verifies for that RFC.
 * Any later edit to the RFC clears activo. Each activation path verifies the license against the
 * current RFC and hands it to selectEstacion, which records it as pending. aceptar saves only
 * while the field is valid and activo holds; it persists the RFC and license and restarts the
 * workbench when the license text changed.
 */
package com.zenvetec.e2500.controllers.configuracion;

import com.zenvetec.e2500.controllers.DialogoController;
import com.zenvetec.e2500.controllers.TitleAreaDialogFieldErrorMessageHandler;
import com.zenvetec.e2500.dao.actions.IssuerActions;
import com.zenvetec.e2500.dao.actions.ParametrosActions;
import com.zenvetec.license.Verifier;
import com.zenvetec.ui.dialogs.MessageDialog;
import com.zenvetec.ui.dialogs.configuracion.ConfigurarEstacionDialogo;
import com.zenvetec.ui.dialogs.configuracion.ConsultaEstacionDialogo;
import com.zenvetec.ui.widgets.Shaker;
import com.zenvetec.validation.ValidatingFieldSet;
import com.zenvetec.validation.validator.StringRFCValidator;
import com.richclientgui.toolbox.validation.ValidatingField;
import com.richclientgui.toolbox.validation.string.StringValidationToolkit;

import dominio.Issuer;
import dominio.IssuerSingleton;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.PlatformUI;

import servicios.FileUtils;

public class ConfigurarEstacionController extends DialogoController<ConfigurarEstacionDialogo> {
	
	private ValidatingFieldSet validatingSet;
	private ValidatingField<String> rfc;
	
	private TitleAreaDialogFieldErrorMessageHandler defaultErrorMessageHandler;
	protected Shaker shake;
	/**
	 * License text loaded from CONFIG_LICENCIA and replaced by each successful activation; aceptar
	 * writes it back.
	 */
	private String estacionLicense;
	/**
	 * True only while a license has verified for the RFC text currently in the field; aceptar
	 * refuses to save without it.
	 */
	private boolean activo = false;
	
	private Issuer issuer;

	public ConfigurarEstacionController(ConfigurarEstacionDialogo dialogo) {
		super(dialogo);
	}
	
	@Override
	protected boolean loadData() {
		issuer = IssuerActions.INSTANCE.getIssuer();
		estacionLicense = ParametrosActions.INSTANCE.getParamOrEmpty( ParametrosActions.CONFIG_LICENCIA );
		return true;
	}

	@Override
	protected void setupDialog() {
		super.setupDialog();
		
		defaultErrorMessageHandler = new TitleAreaDialogFieldErrorMessageHandler( this.dialogo );
		defaultErrorMessageHandler.setDefaultMessage( dialogo.getMessage() );
		
		StringValidationToolkit toolkit = new StringValidationToolkit( 16384, 2, true );
		
		StringRFCValidator rfcValidator = new StringRFCValidator();
		// With these two checks off, the RFC field is judged only by the validator's remaining
		// rules.
		rfcValidator.setValidateBlacklist( false );
		rfcValidator.setValidateDuplicated( false );
		
		rfc = toolkit.createField( dialogo.getRfc(), rfcValidator, true, "" );
		
		validatingSet = new ValidatingFieldSet( defaultErrorMessageHandler );
		shake = new Shaker( dialogo.getShell() );
		
		validatingSet.addValidatingField( rfc );
		
		if (issuer != null) rfc.setContents(issuer.getRfc());
		// Uses the prefilled RFC, so a station whose saved license still matches its stored issuer
		// opens already active.
		if ( Verifier.verifyLicense( estacionLicense, (String) rfc.getContents()) ) activo = true;
		
		// The listener is registered after the prefill, so filling in the stored RFC does not
		// clear activo; any user edit afterwards does, forcing a new activation for the new RFC.
		dialogo.getRfc().addVerifyListener( new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent e) {
				activo = false;
			}
		});
		
		
		dialogo.getActivarInternet().addSelectionListener( new SelectionListener() {
			@Override
			public void widgetSelected( SelectionEvent e ) {				
				
				// showWhile runs the runnable synchronously on the UI thread with a busy cursor,
				// so the dialogs opened inside are shown from the UI thread.
				BusyIndicator.showWhile( Display.getDefault(), new Runnable() {
					
					@Override
					public void run() {
						String licencia;
						
						// Cleared before the download, so a failed or rejected attempt leaves
						// aceptar blocked even if the station was active before.
						activo = false;
						
						try {
							licencia = Verifier.descargarLicencia( (String) rfc.getContents() );
							if ( Verifier.verifyLicense( licencia, (String) rfc.getContents() ) ) {
								String[] estaciones = Verifier.esForLicense( licencia, (String) rfc.getContents() );
								 selectEstacion( licencia, estaciones );
								 
							} else {
								MessageDialog dialog = new MessageDialog( dialogo.getShell() );
								dialog.setTitle( "Licencia invalida" );
								dialog.setMessage( "No existe ninguna licencia para el RFC: " + (String) rfc.getContents() + "\nContacte a soporte@proveedor.example si cree que existe algún error." );
								dialog.open();
							}
							
						} catch (Exception e) {
							e.printStackTrace();
							
							MessageDialog dialog = new MessageDialog( dialogo.getShell() );
							dialog.setTitle( "Licencia invalida" );
							dialog.setMessage( "No existe ninguna licencia para el RFC: " + (String) rfc.getContents() + "\nContacte a soporte@proveedor.example si cree que existe algún error." );
							dialog.open();
						} 
						
					}
				});
				
				
				
			}
			@Override
			public void widgetDefaultSelected( SelectionEvent e ) {}
		});
		
		dialogo.getActivarArchivo().addSelectionListener( new SelectionListener() {
			@Override
			public void widgetSelected( SelectionEvent e ) {
				
				BusyIndicator.showWhile( Display.getDefault(), new Runnable() {
					
					@Override
					public void run() {
						FileDialog fileDialog = new FileDialog( dialogo.getShell() );
						fileDialog.setFilterExtensions( new String[] { "*.key" } );
						
						String filename = fileDialog.open();
						
						// open() yields null when the chooser is cancelled; in that case activo
						// and the pending license stay as they were.
						if ( filename != null ) {
							
							activo = false;
							
							File file = new File(filename);
							
							if ( file.exists() ) {
								try {
									// The file's bytes are decoded as UTF-8 text before being
									// verified against the RFC in the field.
									String license = new String( FileUtils.INSTANCE.bytesFromFile( filename ), "UTF8" );
									
									if ( Verifier.verifyLicense( license, (String) rfc.getContents() ) ) {
										String[] estaciones = Verifier.esForLicense( license, (String) rfc.getContents() );
										selectEstacion( license, estaciones );
									} else {
										MessageDialog dialog = new MessageDialog( dialogo.getShell() );
										dialog.setTitle( "Licencia invalida" );
										dialog.setMessage( "No existe ninguna licencia para el RFC: " + (String) rfc.getContents() );
										dialog.open();
									}
								
								} catch (UnsupportedEncodingException e) {
									MessageDialog dialog = new MessageDialog( dialogo.getShell() );
									dialog.setTitle( "Licencia invalida" );
									dialog.setMessage( "No existe el archivo seleccionado" );
									dialog.open();
									
									e.printStackTrace();
								}
							} else {
								MessageDialog dialog = new MessageDialog( dialogo.getShell() );
								dialog.setTitle( "Licencia invalida" );
								dialog.setMessage( "No existe el archivo seleccionado" );
								dialog.open();
							}
						}
					}
				});
				
				
				
			}
			@Override
			public void widgetDefaultSelected( SelectionEvent e ) {}
		});		
		
	}

	/**
	 * Final step of both activation paths: it optionally shows the stations the license contains,
	 * then marks the station active with this license as the one to save.
	 */
	private void selectEstacion(String licencia, String[] estaciones) {
		MessageDialog dialog = new MessageDialog( dialogo.getShell(), MessageDialog.MessageDialogType.YES_NO );
		dialog.setTitle( "Licencia activada" );
		dialog.setMessage( "Se ha activado la licencia para el RFC: " + (String) rfc.getContents() + "\n¿Desea consultar las estaciones contenidas en la licencia?" );
		
		// The station list dialog opens only for this return code; with any other answer, the code
		// goes straight to recording the activation.
		if ( 2 == dialog.open() ) {
			ConsultaEstacionesController controller = new ConsultaEstacionesController( new ConsultaEstacionDialogo( dialogo.getShell() ), licencia, (String) rfc.getContents() );
					controller.openDialog();
		}
		
		// Reached whatever the user answered, so declining the station list still counts as a
		// successful activation.
		activo = true;
		estacionLicense = licencia;
	}
	
	@Override
	protected boolean aceptar() {
		
		// Validation runs first and moves focus to the first bad field; activo is checked only
		// after the field passes.
		if ( validatingSet.isValidStopOnErrorAndFocus() && this.activo ) {
			
			// Fetches the issuer again instead of reusing the one from loadData. It saves it with
			// the new RFC, then refreshes IssuerSingleton so readers of the singleton see the
			// change.
			Issuer issuer = IssuerActions.INSTANCE.getIssuer();
			issuer.setRfc( (String) rfc.getContents() );
			IssuerActions.INSTANCE.createOrUpdate( issuer );
			IssuerSingleton.INSTANCE.refreshIssuer();
			
			// The old value is read before the overwrite so the comparison below can detect a
			// change; re-activating with the same license text saves without a restart.
			String licencia = ParametrosActions.INSTANCE.getParamOrEmpty( ParametrosActions.CONFIG_LICENCIA );
			
			ParametrosActions.INSTANCE.createOrUpdateParam( ParametrosActions.CONFIG_LICENCIA, estacionLicense, "Licencia para la activación" );
			
			if ( !licencia.equals(estacionLicense) ) {
				_restartApp( "Se reiniciara la aplicación para reflejar los cambios" );
			}
			
			return true;
		} else {
			
			// The activation message is added only when activo is false; a field that fails
			// validation shows its own error.
			if ( !activo ) {
				defaultErrorMessageHandler.handleErrorMessage( "No se ha activado para el RFC ingresado", "" );
			}
			
			shake.start();
			return false;
		}
	
	}
	
	/**
	 * syncExec runs the message and the restart on the UI thread and waits for them; the restart
	 * is attempted only when a workbench is running.
	 */
	private void _restartApp(final String message) {
		
		Display.getDefault().syncExec( new Runnable() {
			
			@Override
			public void run() {
				MessageDialog dialog = new MessageDialog( Display.getDefault().getActiveShell() );
				dialog.setTitle( "Cambios en la estacion" );
				dialog.setMessage( message );
				dialog.open();
				
				if ( PlatformUI.isWorkbenchRunning() ) {
		    		PlatformUI.getWorkbench().restart();
		    	}
			}
		});
		
	}
	
	public boolean isActivo() {
		return activo;
	}

}
