/*
 * JPA entity for a taxpayer issuer whose int id the caller assigns before saving. Every stored
 * text getter maps null to "", while the setters store values exactly as given. The three
 * transient fields carry certificate data in memory only.
 */
package dominio;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Transient;

/**
 * Emisor (contribuyente). El id lo asigna el programa: es la llave con que IssuerActions separa
 * facturas, series, parametros y certificados de cada emisor. El certificado, la llave y la
 * contraseña solo viajan del asistente de inicio a Certificado; no se guardan aqui.
 * Los textos dan "" por una columna NULL: los dialogos los ponen tal cual en sus campos.
 */
@Entity
public class Issuer {

	/**
	 * There is no generator, so an Issuer saved without calling setId keeps id 0.
	 */
	@Id
	private int id;

	private String name;

	private String rfc;

	private String street;

	private String extNumber;

	private String intNumber;

	private String suburb;

	private String postal_code;

	private String municipality;

	private String state;

	private String country;

	private String email;

	private String contact;

	private String telefono;

	private String fax;

	private String leyenda;

	/**
	 * Transient fields are neither saved nor loaded, so a reloaded Issuer returns null for cert,
	 * privkey and password until they are set again.
	 */
	@Transient
	private byte[] cert;

	@Transient
	private byte[] privkey;

	@Transient
	private String password;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		// Example: a NULL name column gives "" here while the field stays null, so a save without
		// setName writes NULL back.
		return name == null ? "" : name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRfc() {
		return rfc == null ? "" : rfc;
	}

	public void setRfc(String rfc) {
		this.rfc = rfc;
	}

	public String getStreet() {
		return street == null ? "" : street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getExtNumber() {
		return extNumber == null ? "" : extNumber;
	}

	public void setExtNumber(String extNumber) {
		this.extNumber = extNumber;
	}

	public String getIntNumber() {
		return intNumber == null ? "" : intNumber;
	}

	public void setIntNumber(String intNumber) {
		this.intNumber = intNumber;
	}

	public String getSuburb() {
		return suburb == null ? "" : suburb;
	}

	public void setSuburb(String suburb) {
		this.suburb = suburb;
	}

	public String getPostal_code() {
		return postal_code == null ? "" : postal_code;
	}

	public void setPostal_code(String postal_code) {
		this.postal_code = postal_code;
	}

	public String getMunicipality() {
		return municipality == null ? "" : municipality;
	}

	public void setMunicipality(String municipality) {
		this.municipality = municipality;
	}

	public String getState() {
		return state == null ? "" : state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCountry() {
		return country == null ? "" : country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getEmail() {
		return email == null ? "" : email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getContact() {
		return contact == null ? "" : contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	/**
	 * Telefono, fax y leyenda: vacios si no se han capturado (el asistente de inicio no los pide).
	 */
	public String getTelefono() {
		return telefono == null ? "" : telefono;
	}

	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}

	public String getFax() {
		return fax == null ? "" : fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getLeyenda() {
		return leyenda == null ? "" : leyenda;
	}

	public void setLeyenda(String leyenda) {
		this.leyenda = leyenda;
	}

	/**
	 * Unlike the text getters, this returns null as is, so callers must handle null.
	 */
	public byte[] getCert() {
		return cert;
	}

	public void setCert(byte[] cert) {
		this.cert = cert;
	}

	public byte[] getPrivkey() {
		return privkey;
	}

	public void setPrivkey(byte[] privkey) {
		this.privkey = privkey;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
