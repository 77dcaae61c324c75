/* Stand-in for the unserved RCP Toolbox (com.richclientgui.toolbox) validation library: makes
 * ValidatingFields that share one converter and one decoration placement. */
package com.richclientgui.toolbox.validation;

import com.richclientgui.toolbox.validation.converter.IContentsStringConverter;
import com.richclientgui.toolbox.validation.validator.IFieldValidator;

import org.eclipse.swt.widgets.Control;

public class ValidationToolkit<T> {

	private final IContentsStringConverter<T> converter;
	private final int decorationPosition;
	private final int decorationMargin;
	private final boolean showRequired;

	/**
	 * @param decorationPosition SWT.LEFT or SWT.RIGHT of the control
	 * @param decorationMargin pixels between the decoration and the control
	 * @param showRequired whether required fields carry the required-field marker
	 */
	public ValidationToolkit(IContentsStringConverter<T> converter, int decorationPosition, int decorationMargin,
			boolean showRequired) {
		this.converter = converter;
		this.decorationPosition = decorationPosition;
		this.decorationMargin = decorationMargin;
		this.showRequired = showRequired;
	}

	/**
	 * @param control a Text
	 * @param required marks the field as required (the validator decides what is valid)
	 * @param contents initial contents written into the control; null leaves its text
	 */
	public ValidatingField<T> createField(Control control, IFieldValidator<T> validator, boolean required,
			T contents) {
		return new ValidatingField<T>(control, validator, converter, required, showRequired, decorationPosition,
				decorationMargin, contents);
	}
}
