/*
 * Checks a BigDecimal field value, failing on null and, depending on the constructor, on more than
 * six decimal places or on a negative value. The zero- and one-argument constructors enable
 * neither extra check, the two-message form adds the decimal limit, and the three-message form
 * adds both. isValid copies the message for the first failed check into errorMessage, which
 * getErrorMessage returns; a passing call leaves the previous message in place.
 */
package com.zenvetec.validation.validator;

import com.richclientgui.toolbox.validation.validator.IFieldValidator;

import java.math.BigDecimal;

/**
 * Requires a decimal to be inserted
 *
 */
public class BigDecimalValidator implements IFieldValidator<BigDecimal>{

	String errorMessage = "";
	String notABigDecimal = "";
  String errorDecimalsAllowed = "";
  String negativeError = "";
  int numberOfDecimalsAllowed = 6;
  private boolean allowNegative = true;
  private boolean validateDecimals = false;

  public BigDecimalValidator (){
		this("Debe ser un decimal.");
	}
	public BigDecimalValidator (String notABigDecimal){
		this.notABigDecimal = notABigDecimal;
	}

  public BigDecimalValidator (String notABigDecimal, String errorDecimalsAllowed, String negativeError){
    this.notABigDecimal = notABigDecimal;
    this.errorDecimalsAllowed = errorDecimalsAllowed;
    this.validateDecimals = true;
    this.allowNegative = false;
    this.negativeError = negativeError;
  }

  public BigDecimalValidator (String notABigDecimal, String errorDecimalsAllowed){
    this.notABigDecimal = notABigDecimal;
    this.errorDecimalsAllowed = errorDecimalsAllowed;
    this.validateDecimals = true;
    this.allowNegative = true;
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
  public boolean isValid (BigDecimal value){
    if(value==null){
			errorMessage = notABigDecimal;
			return false;
		}
		else{
      if(validateDecimals){
        if(_getNumberOfDecimalPlaces(value) > numberOfDecimalsAllowed){
          errorMessage = errorDecimalsAllowed;
          return false;
        }
      }
      if(!allowNegative){
        if(value.compareTo(BigDecimal.ZERO) < 0){
          errorMessage = negativeError;
          return false;
        }
      }
			return true;
		}
	}

  /**
   * Counts decimals after removing trailing zeros, so 1.500 counts as 1 and 2.5E-7 (plain
   * 0.00000025) counts as 8, while 1E+3 prints as 1000 with no point and counts as 0.
   */
  private int _getNumberOfDecimalPlaces(BigDecimal bigDecimal) {
    String string = bigDecimal.stripTrailingZeros().toPlainString();
    int index = string.indexOf(".");
    return index < 0 ? 0 : string.length() - index - 1;
  }

	@Override
	public boolean warningExist(BigDecimal value) {
		
		return false;
  }

}
