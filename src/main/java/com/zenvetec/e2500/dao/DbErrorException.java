/*
 * Unchecked exception carrying only a message, so database code can throw it without declaring it
 * in throws clauses.
 */
package com.zenvetec.e2500.dao;

/**
 * Error al hablar con la base de datos. Application y ApplicationWorkbenchAdvisor lo reconocen y
 * abren el dialogo de conexion.
 */
public class DbErrorException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DbErrorException(String message) {
		super(message);
	}
}
