/* Stand-in for the unserved RCP Toolbox (com.richclientgui.toolbox) validation library: a handler
 * that drops every message. */
package com.richclientgui.toolbox.validation;

public class NullErrorMessageHandler implements IFieldErrorMessageHandler {

	@Override
	public void clearMessage() {
	}

	@Override
	public void handleErrorMessage(String message, String input) {
	}

	@Override
	public void handleWarningMessage(String message, String input) {
	}
}
