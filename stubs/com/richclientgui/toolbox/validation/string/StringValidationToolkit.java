/* Stand-in for the unserved RCP Toolbox (com.richclientgui.toolbox) validation library: the
 * toolkit for plain text fields. */
package com.richclientgui.toolbox.validation.string;

import com.richclientgui.toolbox.validation.ValidationToolkit;
import com.richclientgui.toolbox.validation.converter.StringStringConverter;

public class StringValidationToolkit extends ValidationToolkit<String> {

	public StringValidationToolkit(int decorationPosition, int decorationMargin, boolean showRequired) {
		super(new StringStringConverter(), decorationPosition, decorationMargin, showRequired);
	}
}
