/*
 * Accepts a BigDecimal percentage from 0 to 100 inclusive with at most six decimal places,
 * recording a Spanish message for the first failed check. isValid sets error, which
 * getErrorMessage returns, so the message is only meaningful after a call to isValid.
 */
package com.zenvetec.validation.validator;

import com.richclientgui.toolbox.validation.validator.IFieldValidator;

import java.math.BigDecimal;

/**
 * Validator that validates values are in the range 0 to 100
 * 
 */
public class BigDecimalIVAValidator implements IFieldValidator<BigDecimal>{

  protected  String error;

  public BigDecimalIVAValidator (){
  }
  @Override
  public boolean isValid (BigDecimal value)
  {

    if(value == null){
      error = "Escriba un porcentaje de IVA entre 0 y 100.";
      return false;
    }
    else if (value.scale() > 6){
      error = "El Porcentaje de IVA solo puede tener 6 decimales.";
      return false;
    }
    else if(value.compareTo(BigDecimal.ZERO) < 0){
      error = "El porcentaje de IVA debe ser mayor que 0.";
      return false;
    }
    else if(value.compareTo(new BigDecimal(100)) > 0){
      error = "El porcentaje de IVA debe ser menor que 100.";
      return false;
    }
    else{
      error = null;
      return true;
    }
  }

  @Override
  public boolean warningExist (BigDecimal bigDecimal) { return false; }

  //----------- get and sets -----------//
  @Override
  public String getErrorMessage ()
  {
    return error;
  }

  @Override
  public String getWarningMessage (){	return null; }

}
