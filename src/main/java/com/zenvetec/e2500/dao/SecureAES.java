/*
 * Encrypts and decrypts the SQL password kept in the registry. encrypt returns the prefixed
 * ciphertext and its IV as an EncryptionResult, and decrypt takes those two stored strings back to
 * the password. Both derive the same key from FRASE on every call, so no key state is kept between
 * calls.
 */
package com.zenvetec.e2500.dao;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cifra la contraseña de SQL que se guarda en el registro (SQL_PASS) para que no quede en texto
 * plano. Formato: SQL_PASS = "AES2:" + Base64(AES/CBC/PKCS5Padding(password en UTF-8)) e
 * IV_PASS = Base64(IV de 16 bytes, nuevo en cada cifrado). La llave AES-256 es el SHA-256 de la
 * frase fija de esta clase, la misma en todas las estaciones.
 */
public class SecureAES {

	private static final String PREFIJO = "AES2:";

	private static final String TRANSFORMACION = "AES/CBC/PKCS5Padding";

	private static final String FRASE = "com.zenvetec.e2500.dao.SecureAES";

	/**
	 * Lo que se guarda en el registro: el password cifrado (con prefijo) y su IV.
	 */
	public static class EncryptionResult {
		public final String encryptedPassword;
		public final String ivPass;

		public EncryptionResult(String encryptedPassword, String ivPass) {
			this.encryptedPassword = encryptedPassword;
			this.ivPass = ivPass;
		}
	}

	private static SecretKeySpec _key() throws GeneralSecurityException {
		// SHA-256 always gives 32 bytes, which makes this an AES-256 key.
		byte[] key = MessageDigest.getInstance("SHA-256").digest(FRASE.getBytes(StandardCharsets.UTF_8));
		return new SecretKeySpec(key, "AES");
	}

	public static EncryptionResult encrypt(String password) throws GeneralSecurityException {
		byte[] iv = new byte[16];
		// A fresh random IV on each call means the same password encrypts to a different SQL_PASS
		// each time, so the IV has to be stored with it.
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMACION);
		cipher.init(Cipher.ENCRYPT_MODE, _key(), new IvParameterSpec(iv));
		// PKCS5 padding rounds up to whole 16-byte blocks. A 5-byte password becomes 16 bytes of
		// ciphertext, which is 24 Base64 characters, so SQL_PASS holds 29 characters with the
		// prefix.
		byte[] cifrado = cipher.doFinal(password.getBytes(StandardCharsets.UTF_8));
		return new EncryptionResult(PREFIJO + Base64.getEncoder().encodeToString(cifrado),
				Base64.getEncoder().encodeToString(iv));
	}

	/**
	 * @param encrypted valor de SQL_PASS, con el prefijo "AES2:"
	 * @param ivPass valor de IV_PASS
	 */
	public static String decrypt(String encrypted, String ivPass) throws GeneralSecurityException {
		// The first five characters are cut off as the prefix. trim drops surrounding whitespace,
		// which the basic Base64 decoder would reject with IllegalArgumentException.
		byte[] cifrado = Base64.getDecoder().decode(encrypted.substring(PREFIJO.length()).trim());
		byte[] iv = Base64.getDecoder().decode(ivPass.trim());
		Cipher cipher = Cipher.getInstance(TRANSFORMACION);
		cipher.init(Cipher.DECRYPT_MODE, _key(), new IvParameterSpec(iv));
		return new String(cipher.doFinal(cifrado), StandardCharsets.UTF_8);
	}
}
