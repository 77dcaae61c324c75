/*
 * Converts between field text and BigDecimal values: parsing returns null when the text is not a
 * valid decimal, and formatting delegates to the shared DECIMAL_FORMAT30DOT6 format from
 * Constants.
 */
package com.zenvetec.validation.converter;

import com.richclientgui.toolbox.validation.converter.IContentsStringConverter;

import dominio.Constants;

import java.math.BigDecimal;

public class BigDecimalStringConverter implements IContentsStringConverter<BigDecimal> {

    @Override
    public BigDecimal convertFromString(final String decimalString) {
        BigDecimal decimal = null;

        // A parse failure is swallowed so the caller receives null instead of an exception.
        try {
            decimal = new BigDecimal(decimalString);
        }
        catch (final NumberFormatException exception) {
            // invalid decimal
        }

        return decimal;
    }

    @Override
    public String convertToString(final BigDecimal decimal) {

        return Constants.DECIMAL_FORMAT30DOT6.format(decimal);
    }
}
