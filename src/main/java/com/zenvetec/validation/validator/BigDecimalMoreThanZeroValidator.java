/*
 * Narrows the base decimal check to strictly positive values: null, zero (including 0.00) and
 * negatives fail. The message given to the constructor is returned unchanged, since this isValid
 * never rewrites errorMessage.
 */
package com.zenvetec.validation.validator;

import java.math.BigDecimal;

public class BigDecimalMoreThanZeroValidator extends BigDecimalValidator {

  public BigDecimalMoreThanZeroValidator (){
    this("Debe ser un decimal.");
  }
  public BigDecimalMoreThanZeroValidator (String notAInteger){
    errorMessage = notAInteger;
  }

  /* (non-Javadoc)
   * @see com.richclientgui.toolbox.validation.validator.IFieldValidator#isValid(java.lang.Object)
   */
  @Override
  public boolean isValid (BigDecimal value)
  {
    if(value==null){
      return false;
    }
    else{
      if(value.compareTo(BigDecimal.ZERO) > 0) {
        return true;
      }
    }

    return false;
  }

}
