/*
 * Trims surrounding whitespace from field text before passing it to the toolbox's integer parsing.
 */
package com.zenvetec.validation.converter;

public class IntegerStringConverter extends com.richclientgui.toolbox.validation.converter.IntegerStringConverter {
	
	  @Override
	  public Integer convertFromString(String value) {
		  value = value.trim();
		  return super.convertFromString(value);
	  }
}
