/*
 * Checked subclass of SecurityException for private-key failures, with no message or cause.
 */
package com.zenvetec.security;

/**
 * The private key could not be decrypted or read: wrong password, empty password or not an RSA
 * PKCS#8 key.
 */
public class PrivateKeyException extends SecurityException {
	private static final long serialVersionUID = 1L;
}
