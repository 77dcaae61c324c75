/* Stand-in for the unserved RCP Toolbox (com.richclientgui.toolbox) validation library: receives the
 * messages a ValidatingField reports after each validation. */
package com.richclientgui.toolbox.validation;

public interface IFieldErrorMessageHandler {

	/** The field is valid and has no warning. */
	void clearMessage();

	/** The field is invalid: the validator's error message and the field's text. */
	void handleErrorMessage(String message, String input);

	/** The field is valid with a warning: the validator's warning message and the field's text. */
	void handleWarningMessage(String message, String input);
}
