/* Stand-in for the unserved RCP Toolbox (com.richclientgui.toolbox) validation library: checks a
 * field's converted contents. */
package com.richclientgui.toolbox.validation.validator;

public interface IFieldValidator<T> {

	boolean isValid(T contents);

	boolean warningExist(T contents);

	String getErrorMessage();

	String getWarningMessage();
}
