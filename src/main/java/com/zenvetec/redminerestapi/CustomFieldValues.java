/*
 * Declares a public class with no fields or methods.
 */
package com.zenvetec.redminerestapi;

public class CustomFieldValues {
}
