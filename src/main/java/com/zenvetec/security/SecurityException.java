/*
 * Checked base of this package's key and certificate exceptions; inside this package its simple
 * name takes precedence over java.lang.SecurityException.
 */
package com.zenvetec.security;

/**
 * Checked failure of RSASecurity: a key or certificate that cannot be loaded.
 */
public class SecurityException extends Exception {
	private static final long serialVersionUID = 1L;
}
