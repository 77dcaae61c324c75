/*
 * Rejects an empty string and accepts any other, including whitespace-only text such as " ". The
 * message is set once at construction, defaulting to a Spanish required-field prompt, and
 * getErrorMessage returns it regardless of the last result.
 */
package com.zenvetec.validation.validator;

import com.richclientgui.toolbox.validation.validator.IFieldValidator;

/**
 * 
 * validates that the content of a string is not empty
 * 
 *
 */
public class StringRequiredValidator implements IFieldValidator<String> {

	protected  String errorMessage;
	
	public StringRequiredValidator(){
		this.errorMessage="Campo requerido.";
	}
	
	public StringRequiredValidator(String errorMessage){
		this.errorMessage=errorMessage;
	}
	
	@Override
	public String getErrorMessage(){

		return errorMessage;
	}

	@Override
	public String getWarningMessage(){

		return null;
	}

	@Override
	public boolean isValid(String value){
		if(value.length()>0){
			return true;
		}
		else{
			return false;
		}
	}

	@Override
	public boolean warningExist(String value){

		return false;
	}

}
