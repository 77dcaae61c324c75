/*
 * Sets up the workbench: builds the main window title from the logged-in user and the selected
 * issuer, routes errors from the event loop, opens the initial perspective and, once startup ends,
 * sizes the window and attaches a perspective listener. The title is built by dereferencing
 * UsuarioSingleton and IssuerSingleton directly, so both must already hold a value before the
 * workbench window is created, or a NullPointerException is thrown here.
 */
package com.zenvetec.e2500.ui;

import com.zenvetec.e2500.dao.DbErrorException;
import com.galnoza.DbConnectionDialog;

import dominio.Constants;
import dominio.IssuerSingleton;
import dominio.UsuarioSingleton;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

import servicios.IssueReporter;

public class ApplicationWorkbenchAdvisor extends WorkbenchAdvisor {

	private static final String PERSPECTIVE_ID = "com.zenvetec.e2500.perspective";
	
	@Override
	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		//TODO: CAMBIAR TITULO DE APLICACION.
		configurer.setTitle(Constants.APP_TITLE	+ 
				"  Usuario:" +
				UsuarioSingleton.INSTANCE.getUsuario().getNombre() +
				" ("+
				UsuarioSingleton.INSTANCE.getUsuario().getPerfil()+
				")"+
				"  Activado para:"+
				IssuerSingleton.INSTANCE.getIssuer().getName() +
				" ("+
				IssuerSingleton.INSTANCE.getIssuer().getRfc() +
				") - "+
				IssuerSingleton.INSTANCE.getIssuer().getId()
				);
		return new ApplicationWorkbenchWindowAdvisor(configurer);
	}
	
	public void eventLoopException(Throwable exception){
		// Database errors, thrown directly or wrapped one level as the cause, open the connection
		// dialog instead of being reported; any other exception, or one nested deeper, is printed
		// and sent to the issue reporter.
		if(exception instanceof DbErrorException || (exception.getCause() instanceof DbErrorException)){
			DbConnectionDialog dialog = new DbConnectionDialog(Display.getDefault().getActiveShell());
			dialog.open();
		}else{
			exception.printStackTrace();
			IssueReporter.INSTANCE.report(exception);
		}
	}
	
	@Override
	public String getInitialWindowPerspectiveId() {
		return PERSPECTIVE_ID;
	}
	
	@Override
	public void postStartup() {
		IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// The minimum size matches the initial size set in preWindowOpen, so the maximized window
		// can never be shrunk below 1024x768.
		workbenchWindow.getShell().setMinimumSize(1024,768);
		workbenchWindow.getShell().setMaximized(true);
		
		// The listener swaps the ribbon toolbar and pagination visibility whenever the active
		// perspective changes.
		E2500PerspectiveAdapter perspectiveListener = new E2500PerspectiveAdapter();
		workbenchWindow.addPerspectiveListener(perspectiveListener);
	}
}
