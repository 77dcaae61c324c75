/*
 * JPA entity for a client keyed by a string id that the caller sets, since nothing generates it.
 * The getters for street, the two numbers, suburb, municipality, phone, contact and observations
 * turn null into "". name, rfc, postal code, state, country, email, diasPagare and digitos return
 * exactly what is stored. equals and hashCode go by id.
 */
package dominio;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * Cliente (receptor) que el conector copia del ERP; el id es la clave del cliente en el ERP.
 * Los textos opcionales que el dialogo de edicion pone en sus campos dan "" por una columna NULL.
 */
@Entity
public class Client {

	/**
	 * Must be set with setId before the first persist.
	 */
	@Id
	private String id;

	private String name;

	private String rfc;

	private String street;

	private String ext_number;

	private String int_number;

	private String suburb;

	private String postal_code;

	private String municipality;

	private String state;

	private String country;

	private String email;

	private String phone;

	private String contacto;

	private String observations;

	private String diasPagare;

	private String digitos;

	public String getId() {
		return id;
	}

	/**
	 * Changing the id of a client already held in a HashSet, or used as a HashMap key, leaves it
	 * filed under its old hash.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRfc() {
		return rfc;
	}

	public void setRfc(String rfc) {
		this.rfc = rfc;
	}

	public String getStreet() {
		// Only the getter maps null, and the field keeps it, so saving without calling the setter
		// writes NULL again.
		return street == null ? "" : street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getExt_number() {
		return ext_number == null ? "" : ext_number;
	}

	public void setExt_number(String ext_number) {
		this.ext_number = ext_number;
	}

	public String getInt_number() {
		return int_number == null ? "" : int_number;
	}

	public void setInt_number(String int_number) {
		this.int_number = int_number;
	}

	public String getSuburb() {
		return suburb == null ? "" : suburb;
	}

	public void setSuburb(String suburb) {
		this.suburb = suburb;
	}

	public String getPostal_code() {
		return postal_code;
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
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone == null ? "" : phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getContacto() {
		return contacto == null ? "" : contacto;
	}

	public void setContacto(String contacto) {
		this.contacto = contacto;
	}

	public String getObservations() {
		return observations == null ? "" : observations;
	}

	public void setObservations(String observations) {
		this.observations = observations;
	}

	public String getDiasPagare() {
		return diasPagare;
	}

	public void setDiasPagare(String diasPagare) {
		this.diasPagare = diasPagare;
	}

	public String getDigitos() {
		return digitos;
	}

	public void setDigitos(String digitos) {
		this.digitos = digitos;
	}

	/**
	 * Un cliente es el mismo si tiene el mismo id, aunque se haya vuelto a leer (la tabla de
	 * clientes busca asi al cliente que se acaba de editar).
	 */
	@Override
	public boolean equals(Object obj) {
		// instanceof also rejects null, and a subclass instance can equal a Client.
		if (!(obj instanceof Client))
			return false;
		// Example: two copies with id "C01" loaded in different sessions are equal. With a null id
		// only the same object is equal, which matches identityHashCode below.
		return id == null ? obj == this : id.equals(((Client) obj).id);
	}

	@Override
	public int hashCode() {
		return id == null ? System.identityHashCode(this) : id.hashCode();
	}
}
