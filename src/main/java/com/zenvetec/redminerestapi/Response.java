/*
 * Declares a public interface with no methods.
 */
package com.zenvetec.redminerestapi;

public interface Response {
}
