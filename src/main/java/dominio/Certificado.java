/*
 * JPA entity with a database-generated id that stores one issuer's certificate and key as raw byte
 * arrays, plus the password as a string. emisor holds the issuer's int id.
 */
package dominio;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * Certificado de Sello Digital del emisor: certificado (.cer), llave privada (.key) y su
 * contraseña.
 */
@Entity
public class Certificado {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	/**
	 * A plain int with no relation mapping, and only a setter here.
	 */
	private int emisor;

	private byte[] certificado;

	private byte[] privateKey;

	private String password;

	public void setEmisor(int emisor) {
		this.emisor = emisor;
	}

	public byte[] getCertificado() {
		return certificado;
	}

	public void setCertificado(byte[] certificado) {
		this.certificado = certificado;
	}

	public byte[] getPrivateKey() {
		return privateKey;
	}

	public void setPrivateKey(byte[] privateKey) {
		this.privateKey = privateKey;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
