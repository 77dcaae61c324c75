/*
 * Checked subclass of SecurityException for certificate loading failures, with no message.
 */
package com.zenvetec.security;

/**
 * The bytes are not a readable X.509 certificate.
 */
public class CertificateException extends SecurityException {
	private static final long serialVersionUID = 1L;
}
