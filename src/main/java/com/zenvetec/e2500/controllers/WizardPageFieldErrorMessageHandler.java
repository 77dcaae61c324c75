/*
 * Routes field validation messages to a WizardPage the same way the title-area handler does:
 * errors to the error line, warnings as a WARNING message, and clearing restores the default
 * message.
 */
package com.zenvetec.e2500.controllers;

import com.richclientgui.toolbox.validation.IFieldErrorMessageHandler;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.WizardPage;

public class WizardPageFieldErrorMessageHandler implements IFieldErrorMessageHandler {

	private WizardPage page;
	private String message;
	private int messageType = IMessageProvider.NONE;
	
	public WizardPageFieldErrorMessageHandler(WizardPage page){
		this.page = page;
	}
	
	@Override
	public void clearMessage() {
		page.setMessage(message, messageType);
		page.setErrorMessage(null);
	}

	@Override
	public void handleErrorMessage(String arg0, String arg1) {
		// The second argument is ignored; only the first text is shown.
		page.setErrorMessage(arg0);
	}

	@Override
	public void handleWarningMessage(String arg0, String arg1) {
		page.setMessage(arg0, IMessageProvider.WARNING);
	}
	
	public void setDefaultMessage(String message){
		this.message = message;
	}

}
