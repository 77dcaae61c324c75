/*
 * Validates one or more e-mail addresses separated by semicolons using JavaMail's InternetAddress
 * parsing and validation. The one-argument constructor lets an empty value pass; the two-argument
 * form rejects it with its own message. isValid stores the failure's message in errorMessage,
 * which stays null until a failure occurs and is not cleared by a later success.
 */
package com.zenvetec.validation.validator;

import com.richclientgui.toolbox.validation.validator.IFieldValidator;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * 
 * validates one or more e-mail addresses separated by ';'
 * 
 *
 */
public class StringEmailValidator implements IFieldValidator<String> {

  private String errorMessage;
  private String wrongMailMessage = "";
  private String emptyMailMessage = "";
  private boolean allowEmptyEmail;

  public StringEmailValidator(final String wrongEmail) {
    this.wrongMailMessage = wrongEmail;
    this.allowEmptyEmail = true;
  }


  public StringEmailValidator(final String wrongEmail, final String emptyEmail){
    this.wrongMailMessage = wrongEmail;
    this.emptyMailMessage = emptyEmail;
    this.allowEmptyEmail = false;
  }

  public StringEmailValidator() {
    this("El correo electronico es invalido.");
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
  public boolean isValid(final String value) {
    if(this.allowEmptyEmail){
      if (value.length() == 0)
        return true;
    }else{
      if (value.length() == 0){
        errorMessage = this.emptyMailMessage;
        return false;
      }
    }

    try {
      String [] emails = value.split(";");
      for(String email: emails){
        InternetAddress emailAddr = new InternetAddress(email);
        emailAddr.validate();
      }
      return true;
    } catch (AddressException ex) {
      errorMessage = this.wrongMailMessage;
      return false;
    }
  }

  @Override
  public boolean warningExist(final String value) {

    return false;
  }
}
