/*
 * Accepts a non-empty, letters-only serie name that no other serie already uses, looking names up
 * through SeriesActions. When built with a serie id, the name currently stored for that serie is
 * allowed, so editing a serie can keep its own name. The message is fixed at construction and is
 * returned for every kind of failure.
 */
package com.zenvetec.validation.validator;

import com.zenvetec.e2500.dao.actions.SeriesActions;
import com.richclientgui.toolbox.validation.validator.IFieldValidator;

import dominio.Serie;

/**
 * Validates that a serie name is made of letters only and is not used by another serie
 *
 */
public class SerieNameExistsValidator implements IFieldValidator<String>{

  protected  String errorMessage;
  protected  Integer serieId;

  public SerieNameExistsValidator (String errorMessage){
    this.errorMessage = errorMessage;
    this.serieId = null;
  }

  public SerieNameExistsValidator (String errorMessage, Integer serieId){
    this.errorMessage = errorMessage;
    this.serieId = serieId;
  }

  public SerieNameExistsValidator (){
    this.errorMessage = "Campo Requerido";
    this.serieId = null;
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
    if (!value.matches("[a-zA-Z]*")){
      return false;
    }

    Boolean exist = false;
    Serie tempSerie = SeriesActions.INSTANCE.getBySerie(value);
    if(tempSerie != null){
      exist = true;
    }

    // If loading the serie by id throws, the exception is printed and the name still counts as
    // taken whenever some serie holds it.
    if(serieId != null){
      try{
        Serie serie = SeriesActions.INSTANCE.getById(this.serieId);
        if(value.contentEquals(serie.getSerie()) && exist) {
              exist = false;
        }
      }catch(Exception e){
        e.printStackTrace();
      }
    }

    if(value.length() > 0 && !exist){
      return true;
    }
    else
      return false;
  }

  @Override
  public boolean warningExist(String value) {
    return false;
  }

}
