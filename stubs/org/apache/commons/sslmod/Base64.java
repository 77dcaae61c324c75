/* Stand-in for the unserved org.apache.commons.sslmod.Base64 (a repackaged commons-codec Base64):
 * hands on to the served commons-codec org.apache.commons.codec.binary.Base64, which has every
 * member the callers use: Base64(int), encodeToString(byte[]), encode(byte[]), decode(String)
 * and the static decodeBase64(String). */
package org.apache.commons.sslmod;

public class Base64 extends org.apache.commons.codec.binary.Base64 {

	/**
	 * @param lineLength line length of the encoded output; 0 or less writes one unbroken line
	 */
	public Base64(int lineLength) {
		super(lineLength);
	}
}
