/*
 * Groups ValidatingField instances so they can be checked together and share one error message
 * handler. Adding a field attaches the shared handler, and removing it installs a
 * NullErrorMessageHandler. The check methods differ in cost and effect: validate and isValid
 * revalidate every field, isValidStopOnErrorAndFocus stops at the first invalid field and focuses
 * its control, and isValidOnly reads the current states without revalidating.
 */
package com.zenvetec.validation;

import com.richclientgui.toolbox.validation.IFieldErrorMessageHandler;
import com.richclientgui.toolbox.validation.NullErrorMessageHandler;
import com.richclientgui.toolbox.validation.ValidatingField;

import java.util.ArrayList;

public class ValidatingFieldSet {
	
	private ArrayList<ValidatingField<? extends Object>> fields = new ArrayList<ValidatingField<? extends Object>>();
	private IFieldErrorMessageHandler errorHandler;
	
	public ValidatingFieldSet(IFieldErrorMessageHandler errorHandler) {
		this.errorHandler = errorHandler;
	}
	
	public IFieldErrorMessageHandler getErrorHandler() {
		return errorHandler;
	}
	
	public void addValidatingField(ValidatingField<? extends Object> field) {
		fields.add(field);
		if(errorHandler != null){
			field.setErrorMessageHandler(errorHandler);
		}
	}
	public void removeValidatingField(ValidatingField<? extends Object> field){
		fields.remove(field);
		if(errorHandler != null){
			field.setErrorMessageHandler(new NullErrorMessageHandler());
		}
	}

	public void validate() {
		for (ValidatingField<? extends Object> field : fields) {
			field.validate();
		}
	}
	
	/**
	 * Fields are checked in insertion order, so the earliest added invalid field receives focus.
	 */
	public boolean isValidStopOnErrorAndFocus() {
		for (ValidatingField<? extends Object> field : fields) {	
			field.validate();
			if(!field.isValid()){
				field.getControl().forceFocus();
				return false;
			}
		}
		return true;
	}
	
	public boolean isValid() {
		// Uses &= instead of returning early so that every field is validated and can report its
		// own error.
		boolean isValid = true;
		for (@SuppressWarnings("rawtypes") ValidatingField field : fields) {	
			field.validate();
			isValid &= field.isValid();
		}
		return isValid;
	}
	
	public boolean isValidOnly() {
		for (ValidatingField<? extends Object> field : fields) {	
			if(!field.isValid()){
				return false;
			}
		}
		return true;
	}
}
