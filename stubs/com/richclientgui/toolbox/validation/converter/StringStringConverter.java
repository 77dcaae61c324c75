/* Stand-in for the unserved RCP Toolbox (com.richclientgui.toolbox) validation library: text
 * contents taken as they are (null written as empty text). */
package com.richclientgui.toolbox.validation.converter;

public class StringStringConverter implements IContentsStringConverter<String> {

	@Override
	public String convertFromString(String value) {
		return value;
	}

	@Override
	public String convertToString(String value) {
		return value == null ? "" : value;
	}
}
