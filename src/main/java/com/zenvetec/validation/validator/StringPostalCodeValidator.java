/*
 * Checks a postal code field: an empty value passes unless the validator was built as required,
 * and any other value must be exactly five digits. isValid selects the required or invalid message
 * into errorMessage on failure, leaving it untouched on success, and getErrorMessage returns it.
 * The setters replace the two messages used by later calls.
 */
package com.zenvetec.validation.validator;

import com.richclientgui.toolbox.validation.validator.IFieldValidator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 * Postal Code validator
 *
 *
 */
public class StringPostalCodeValidator implements IFieldValidator<String>{

  /**
   * Compiled once per instance and reused by every isValid call.
   */
  Pattern postalCodePattern = Pattern.compile("\\d{5}");
  private String errorMessage;
  boolean required;
  private String requiredMessage;
  private String invalidMessage;


  public StringPostalCodeValidator (){
    this(false);
  }

  public StringPostalCodeValidator (boolean required){
    this.required = required;
    this.requiredMessage = "Escriba el código postal.";
    this.invalidMessage = "El código postal es incorrecto.";
  }

  @Override
  public String getErrorMessage() {
    return errorMessage;
  }

  @Override
  public String getWarningMessage() {
    return null;
  }

  @Override
  public boolean isValid(String value) {
    if(value.length() == 0){
      if(required){
        this.errorMessage = this.requiredMessage;
        return false;
      }
      else{
        return true;
      }
    }
    else{
      // matches() requires the whole string to fit \d{5}, so "123456" and "12345 " both fail.
      Matcher m1 = postalCodePattern.matcher(value);
      if (m1.matches()) {
        return true;
      }
      else{
        this.errorMessage = this.invalidMessage;
        return false;
      }
    }
  }

  @Override
  public boolean warningExist(String value) {
    return false;
  }

  public String getRequiredMessage (){ return this.requiredMessage; }
  public void setRequiredMessage (String requiredMessage){ this.requiredMessage = requiredMessage; }
  public String getInvalidMessage (){ return this.invalidMessage; }
  public void setInvalidMessage (String invalidMessage){ this.invalidMessage = invalidMessage; }

}
