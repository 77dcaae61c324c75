/* Stand-in for the unserved RCP Toolbox (com.richclientgui.toolbox) validation library: accepts
 * integers from min to max inclusive; null (text that is no number) fails. */
package com.richclientgui.toolbox.validation.validator;

public class IntegerFieldValidator implements IFieldValidator<Integer> {

	private final int min;
	private final int max;

	public IntegerFieldValidator(int min, int max) {
		this.min = min;
		this.max = max;
	}

	@Override
	public boolean isValid(Integer contents) {
		return contents != null && contents.intValue() >= min && contents.intValue() <= max;
	}

	@Override
	public boolean warningExist(Integer contents) {
		return false;
	}

	@Override
	public String getErrorMessage() {
		return "Escriba un número entre " + min + " y " + max + ".";
	}

	@Override
	public String getWarningMessage() {
		return null;
	}
}
