/*
 * Adapts field validation messages to a TitleAreaDialog's title area. Errors go to the error line
 * and warnings to the message line, and clearing restores a default message set through
 * setDefaultMessage.
 */
package com.zenvetec.e2500.controllers;

import com.richclientgui.toolbox.validation.IFieldErrorMessageHandler;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;

/**
 * A field error message hanlder used to show messages in a TitleAreaDialog
 * */
public class TitleAreaDialogFieldErrorMessageHandler implements IFieldErrorMessageHandler{

	private TitleAreaDialog dialog;
	private String message;
	private int messageType = IMessageProvider.NONE;
	
	public TitleAreaDialogFieldErrorMessageHandler(TitleAreaDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public void clearMessage() {
		// Restores the default message with type NONE; it is null until setDefaultMessage is
		// called.
		dialog.setMessage(message, messageType);
		dialog.setErrorMessage(null);
	}

	@Override
	public void handleErrorMessage(String arg0, String arg1) {
		dialog.setErrorMessage(arg0);
	}

	@Override
	public void handleWarningMessage(String arg0, String arg1) {
		dialog.setMessage(arg0, IMessageProvider.WARNING);
	}
	
	public void setDefaultMessage(String message){
		this.message = message;
	}

}
