/* Stand-in for the unserved org.apache.commons.sslmod.PKCS8Key (a repackaged not-yet-commons-ssl
 * PKCS8Key): hands on to the served not-yet-commons-ssl org.apache.commons.ssl.PKCS8Key, which
 * decrypts a password-protected PKCS#8 key and gives getDecryptedBytes(). */
package org.apache.commons.sslmod;

import java.io.ByteArrayInputStream;
import java.security.GeneralSecurityException;

public class PKCS8Key extends org.apache.commons.ssl.PKCS8Key {

	public PKCS8Key(ByteArrayInputStream in, char[] password) throws GeneralSecurityException {
		super(in, password);
	}
}
