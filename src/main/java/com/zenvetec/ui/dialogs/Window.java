package com.zenvetec.ui.dialogs;

import com.zenvetec.e2500.controllers.WindowController;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Window es la clase base para los controladores basados en ventanas
 */
public class Window{
	
	private boolean created = false;
	protected WindowController controller;
	protected Shell shell;
	
	public WindowController getController() {
		return controller;
	}

	public void setController(WindowController controller) {
		this.controller = controller;
	}

	/**
	 * The shell is built on the first open; later calls reopen the same shell unless it has been disposed.
	 */
	public void open(){
		if(!created || this.shell.isDisposed())
			this.create();
		this.shell.open();
		this.shell.layout();
	}
	
	/**
	 * Calling create() directly replaces shell with a new one on the workbench display.
	 */
	public void create(){
		Display display = PlatformUI.getWorkbench().getDisplay();
		shell = new Shell(display);
		created = true;
	}
	
	public Shell getShell() {
		return shell;
	}	
}
