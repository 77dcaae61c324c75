/*
 * Upper-cases text in both directions, so a field both shows and yields upper-case strings
 * whatever the user types.
 */
package com.zenvetec.validation.converter;

import com.richclientgui.toolbox.validation.converter.IContentsStringConverter;

public class StringToUpperCaseString implements IContentsStringConverter<String>{

	@Override
	public String convertFromString(final String value){
		
		return value.toUpperCase();
		
	}

	@Override
	public String convertToString(final String value) {

		return value.toUpperCase();
	}

}
