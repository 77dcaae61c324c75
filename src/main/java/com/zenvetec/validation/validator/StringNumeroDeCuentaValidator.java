/*
 * Accepts an account number that is either empty or at least four characters long; only the length
 * is checked, so letters pass too. The message is fixed, defaulting to a Spanish prompt for the
 * last four digits, and is returned whatever the input.
 */
package com.zenvetec.validation.validator;

import com.richclientgui.toolbox.validation.validator.IFieldValidator;

/**
 * Validates that an account number is empty or has at least four digits
 * 
 *
 */
public class StringNumeroDeCuentaValidator implements IFieldValidator<String> {

  String error = "Escriba al menos los cuatro últimos digitos del número de cuenta con la que se realizó el pago.";

  public StringNumeroDeCuentaValidator(){
  }

  public StringNumeroDeCuentaValidator(String error){
    this.error = error ;
  }

  @Override
  public boolean isValid (String value){
    if (value.length() < 4 && value.length() != 0){
      return false;
    }
    else {
      return true;
    }
  }

  @Override
  public boolean warningExist (String value)
  {
    return false;
  }

  @Override
  public String getErrorMessage (){	return this.error; }

  @Override
  public String getWarningMessage (){	return null; }

}
