/* Stand-in for the unserved RCP Toolbox (com.richclientgui.toolbox) validation library: wraps a
 * text control, validates its converted contents on every modification, marks the control with a
 * JFace ControlDecoration (error, warning or required) and reports to its message handler. */
package com.richclientgui.toolbox.validation;

import com.richclientgui.toolbox.validation.converter.IContentsStringConverter;
import com.richclientgui.toolbox.validation.validator.IFieldValidator;

import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class ValidatingField<T> {

	private final Control control;
	private final IFieldValidator<T> validator;
	private final IContentsStringConverter<T> converter;
	private final boolean required;
	private final boolean showRequired;
	private final ControlDecoration decoration;
	private IFieldErrorMessageHandler errorMessageHandler = new NullErrorMessageHandler();
	private boolean valid;

	ValidatingField(Control control, IFieldValidator<T> validator, IContentsStringConverter<T> converter,
			boolean required, boolean showRequired, int decorationPosition, int decorationMargin, T contents) {
		this.control = control;
		this.validator = validator;
		this.converter = converter;
		this.required = required;
		this.showRequired = showRequired;
		decoration = new ControlDecoration(control, decorationPosition | SWT.TOP);
		decoration.setMarginWidth(decorationMargin);
		if (contents != null) {
			setText(converter.convertToString(contents));
		}
		// The state is known from the start; the messages come with the first edit or validate().
		valid = validator.isValid(converter.convertFromString(getText()));
		showDecoration(null, null);
		control.addListener(SWT.Modify, new Listener() {
			@Override
			public void handleEvent(Event event) {
				validate();
			}
		});
	}

	/** Checks the current text, updates the decoration and tells the message handler. */
	public void validate() {
		if (control.isDisposed()) {
			return;
		}
		String text = getText();
		T contents = converter.convertFromString(text);
		valid = validator.isValid(contents);
		if (!valid) {
			String message = validator.getErrorMessage();
			showDecoration(FieldDecorationRegistry.DEC_ERROR, message);
			errorMessageHandler.handleErrorMessage(message, text);
		} else if (validator.warningExist(contents)) {
			String message = validator.getWarningMessage();
			showDecoration(FieldDecorationRegistry.DEC_WARNING, message);
			errorMessageHandler.handleWarningMessage(message, text);
		} else {
			showDecoration(null, null);
			errorMessageHandler.clearMessage();
		}
	}

	/** The result of the last validation. */
	public boolean isValid() {
		return valid;
	}

	public T getContents() {
		return converter.convertFromString(getText());
	}

	/** Writes the contents into the control, which validates them. */
	public void setContents(T contents) {
		setText(converter.convertToString(contents));
	}

	public Control getControl() {
		return control;
	}

	public void setErrorMessageHandler(IFieldErrorMessageHandler errorMessageHandler) {
		this.errorMessageHandler = errorMessageHandler;
	}

	private void showDecoration(String decorationId, String message) {
		if (decorationId == null && required && showRequired) {
			decorationId = FieldDecorationRegistry.DEC_REQUIRED;
		}
		if (decorationId == null) {
			decoration.hide();
			return;
		}
		FieldDecoration fieldDecoration = FieldDecorationRegistry.getDefault().getFieldDecoration(decorationId);
		decoration.setImage(fieldDecoration.getImage());
		decoration.setDescriptionText(message != null ? message : fieldDecoration.getDescription());
		decoration.show();
	}

	/** Every caller's control is a Text. */
	private String getText() {
		return ((Text) control).getText();
	}

	private void setText(String text) {
		((Text) control).setText(text);
	}
}
