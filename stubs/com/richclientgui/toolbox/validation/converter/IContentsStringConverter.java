/* Stand-in for the unserved RCP Toolbox (com.richclientgui.toolbox) validation library: converts a
 * field's text to its typed contents and back. */
package com.richclientgui.toolbox.validation.converter;

public interface IContentsStringConverter<T> {

	T convertFromString(String value);

	String convertToString(T value);
}
