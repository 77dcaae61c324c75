package com.zenvetec.e2500.controllers;

import com.zenvetec.ui.dialogs.Window;

/**
 * Synchronous counterpart of DialogoController: creates, sets up and opens the window on the
 * caller's thread, with no data loading.
 */
public class WindowController {
	
	protected Window window;

	public WindowController(Window dialogo){
		this.window = dialogo;
		this.window.setController(this);
	}
	
	public void openWindow(){
		window.create();
		setupDialog();
		setupFinished();
		window.open();
	}
	/*
	 * Should set all the properties of the window here
	 * Aditionally, all listeners can be attached at any time because
	 * it's called after the window is fully loaded
	 */
	protected void setupDialog(){}
	
	/**
	 * Hook that runs after setupDialog and before open.
	 */
	protected void setupFinished(){}

	/**
	 * @return the window
	 */
	public Window getWindow() {
		return window;
	}
}
