/* Stand-in for the unserved RCP Toolbox (com.richclientgui.toolbox) validation library: integer
 * contents; text that is not a whole number converts to null. */
package com.richclientgui.toolbox.validation.converter;

public class IntegerStringConverter implements IContentsStringConverter<Integer> {

	@Override
	public Integer convertFromString(String value) {
		try {
			return Integer.valueOf(value);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	@Override
	public String convertToString(Integer value) {
		return value == null ? "" : value.toString();
	}
}
