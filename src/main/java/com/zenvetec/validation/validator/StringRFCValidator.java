/*
 * Validates an RFC string: three or four upper-case letters (Ñ and & allowed), a yyMMdd date, and
 * three upper-case letters or digits, then optionally rejects an RFC already assigned to a client
 * or equal to a single blacklisted value. Checks run in the order empty, format, date, duplicate,
 * blacklist, and the first failure decides errorMessage. The duplicate lookup through
 * ClientActions is on by default; the blacklist stays off until setValidateBlacklist(true).
 * Setting rfcToIgnoreInDuplicated lets a client being edited keep its own RFC.
 */
package com.zenvetec.validation.validator;

import com.zenvetec.e2500.dao.actions.ClientActions;
import com.richclientgui.toolbox.validation.validator.IFieldValidator;

import dominio.Client;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * Used to validate RFCs in this application. Searches the clients for duplicated value
 * 
 *
 */
public class StringRFCValidator implements IFieldValidator<String>{

  /**
   * Groups 1 to 3 capture year, month and day; \p{Upper} covers only A to Z here, so Ñ is listed
   * explicitly. Example: ABCD900101XY1 matches with groups 90, 01, 01.
   */
  Pattern rfcPattern = Pattern.compile("[\\p{Upper}\\&Ñ]{3,4}(\\d{2})(\\d{2})(\\d{2})[\\d\\p{Upper}]{3}");
  String errorMessage = INVALID_RFC;
  boolean validateDuplicated = true;
  private String rfcToIgnoreInDuplicated;
  private String rfcToBlacklist;
  private boolean validateBlacklist = false;

  //--- error messages
  private String emptyRfcMessage;
  private String rfcInvalidMessage;
  private String rfcDuplicatedMessage;
  private String rfcBlacklistedMessage;

  public static final String INVALID_RFC = "El RFC es invalido.";
  public static final String REPEATED_RFC = "El RFC ya se encuentra asignado.";
  public static final String BLACKLISTED_RFC = "El RFC no esta permitido";





  public StringRFCValidator (){

    rfcToBlacklist = "";
    emptyRfcMessage = INVALID_RFC;
    rfcInvalidMessage = INVALID_RFC;
    rfcDuplicatedMessage = REPEATED_RFC;
    rfcBlacklistedMessage = BLACKLISTED_RFC;
    validateBlacklist = false;
  }

  /**
   * Reports the RFC as taken when ClientActions finds a client holding it; a value equal to
   * rfcToIgnoreInDuplicated returns false before any lookup.
   */
  public boolean isRfcDuplicated(String value){
    if(value.equals("XEXX010101000")) // this generic RFC is never treated as duplicated
      return false;

    if(value.equals(this.rfcToIgnoreInDuplicated))
      return false;

    Client client = ClientActions.INSTANCE.getByRFC(value);

    if(client == null){
      return false;
    }else{
      return true;
    }

  }

  public void setValidateDuplicated(boolean validateDuplicated){
    this.validateDuplicated = validateDuplicated;
  }

  @Override
  public String getErrorMessage (){	return errorMessage; 	}

  @Override
  public String getWarningMessage (){	return null; 	}


  @Override
  public boolean isValid(String value) {
    if(value.isEmpty()){
      this.errorMessage=this.emptyRfcMessage;
      return false;
    }else{
      // The format message is preset so the pattern and date failures below can return false
      // without setting it themselves.
      this.errorMessage = this.rfcInvalidMessage;
    }

    Matcher m1 = rfcPattern.matcher(value);
    if ( m1.matches() ){
      // Non-lenient parsing rejects dates such as 991301 (month 13) or 990230 (30 February), which
      // a lenient formatter would roll over.
      SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
      sdf.setLenient(false);

      String year = m1.group(1);
      String month = m1.group(2);
      String day = m1.group(3);

      try {
        sdf.parse(year+month+day);
      } catch (ParseException e) {
        return false;
      }

      // Duplicate and blacklist checks run only after format and date pass, so a malformed RFC
      // never reaches the client lookup.
      if(this.validateDuplicated){
        if(isRfcDuplicated(value)){
          this.errorMessage = rfcDuplicatedMessage;
          return false;
        }
      }

      if(this.validateBlacklist){
        // Only one exact RFC can be blacklisted, and it must be non-null while this check is
        // enabled, since equals is called on it.
        if(this.rfcToBlacklist.equals(value)){
          this.errorMessage = rfcBlacklistedMessage;
          return false;
        }
      }

      return true;
    }
    else{
      return false;
    }
  }

  @Override
  public boolean warningExist(String value) {
    return false;
  }



  //------------------------ sets and gets ----------------------------//
  public String getRfcToIgnoreInDuplicated (){	return rfcToIgnoreInDuplicated; 	}
  public void setRfcToIgnoreInDuplicated (String rfcToIgnoreInDuplicated){ this.rfcToIgnoreInDuplicated = rfcToIgnoreInDuplicated; }

  public String getEmptyRfcMessage (){	return emptyRfcMessage; }
  public void setEmptyRfcMessage (String emptyRfcMessage){ this.emptyRfcMessage = emptyRfcMessage; }

  public String getRfcInvalidMessage (){	return rfcInvalidMessage; }
  public void setRfcInvalidMessage (String rfcInvalidMessage){ this.rfcInvalidMessage = rfcInvalidMessage; }

  public String getRfcDuplicatedMessage (){	return rfcDuplicatedMessage; }
  public void setRfcDuplicatedMessage (String rfcDuplicatedMessage){ this.rfcDuplicatedMessage = rfcDuplicatedMessage; }

  public boolean isValidateDuplicated (){	return validateDuplicated; }

  public String isRfcToBlacklist (){	return rfcToBlacklist; }
  public void setRfcToBlacklist (String rfcToBlacklist){	this.rfcToBlacklist = rfcToBlacklist; }

  public String getRfcBlacklistedMessage (){	return rfcBlacklistedMessage; }
  public void setRfcBlacklistedMessage (String rfcBlacklistedMessage){ this.rfcBlacklistedMessage = rfcBlacklistedMessage; }

  public boolean isValidateBlacklist (){	return validateBlacklist; }
  public void setValidateBlacklist (boolean validateBlacklist){	this.validateBlacklist = validateBlacklist; }

}
