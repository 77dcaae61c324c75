/*
 * Runs the shared open sequence for a dialog. A loading dialog is shown while a background thread
 * calls loadData. Then, on the UI thread, the loading dialog is closed. If loading succeeded,
 * setupDialog runs and the dialog opens; otherwise an error message is shown, or a database
 * connection dialog for DbErrorException. Subclasses supply loadData and may override setupDialog,
 * aceptar and cancelar, which buttonPressed reaches through the OK and Cancel ids.
 */
package com.zenvetec.e2500.controllers;

import com.zenvetec.e2500.dao.DbErrorException;
import com.zenvetec.ui.dialogs.Dialogo;
import com.zenvetec.ui.dialogs.LoadingDialog;
import com.zenvetec.ui.dialogs.MessageDialog;
import com.galnoza.DbConnectionDialog;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;

public  abstract class DialogoController<TDialogo extends Dialogo> {
	protected TDialogo dialogo;
	private boolean setupFinished = false;
	/**
	 * Set in the loader thread's finally block whatever the outcome; waitForDialog keeps the event
	 * loop running until it is true.
	 */
	private boolean dialogDisposed = false;
	
	public DialogoController(TDialogo dialogo) {
		this.dialogo = dialogo;
		// Done in the constructor, so the dialog knows its controller before openDialog runs.
		this.dialogo.setController(this);
	}
	
	public void openDialog() {
		final LoadingDialog loading = new LoadingDialog(Display.getDefault().getActiveShell());
		loading.setMessage("Cargando dialogo");
		
		BusyIndicator.showWhile(Display.getDefault(), new Runnable() {
			@Override
			public void run() {
				dialogo.create();
				dialogo.getShell().pack(true);
				new Thread(){
					public void run() {
						try{
							// loadData runs off the UI thread, so any widget access inside it must
							// go through Display, as ChooseIssuerController does.
							final boolean isLoaded = loadData();
							Display.getDefault().syncExec(new Runnable() {
								@Override
								public void run() {
									loading.close();
									if(isLoaded){
										// setupDialog runs after create() and before open(), so
										// subclasses can use the built widgets; setupFinished
										// becomes true only after it returns.
										_setupDialog();
										dialogo.open();
									} else {
										MessageDialog dialog = new MessageDialog(Display.getDefault().getActiveShell());
										dialog.setTitle("Error al abrir");
										dialog.setMessage("Ocurrio un error al tratar de abrir el dialogo, intentelo nuevamente.");
										dialog.open();
									}
								}
							});
						} catch (DbErrorException err){
							err.printStackTrace();
							Display.getDefault().asyncExec(new Runnable() {
								public void run() {
									loading.close();
									DbConnectionDialog dialog = new DbConnectionDialog(Display.getDefault().getActiveShell());
									dialog.open();
								}
							});
						} catch (Throwable err){
							err.printStackTrace();
							Display.getDefault().asyncExec(new Runnable() {
								public void run() {
									loading.close();
								}
							});
						} finally {
							dialogDisposed = true;
						}
					}
				}.start();
			}
		});
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				loading.open();
			}
		});
	}
	
	public void waitForDialog() {
		Display display = Display.getDefault();
		while(!dialogDisposed) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}
	
	private void _setupDialog(){
		setupDialog();
		setupFinished = true;
	}
	
	/**
	 * 
	 * @param buttonId
	 * @return true if success
	 * */
	public boolean buttonPressed(int buttonId){
		switch(buttonId){
		case IDialogConstants.OK_ID:
			return aceptar();
		case IDialogConstants.CANCEL_ID:
			return cancelar();
		default:
			return false;
		}
	}
	
	/**
	 * 
	 * @return true when success
	 * */
	protected abstract boolean loadData();
	
	protected void setupDialog(){}
	
	protected boolean aceptar(){
		return true;
	}
	
	protected boolean cancelar(){
		return true;
	}

	public boolean isSetupFinished() {
		return setupFinished;
	}
}
