/*
 * Maps one billing series of an issuer: its name, its document type and the expedition address
 * printed for it. It holds plain getters and setters with no logic, and the issuer is a plain
 * number rather than a linked entity.
 */
package dominio;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * Serie de facturacion de un emisor, con el tipo de documento (tipocfd) y el domicilio de
 * expedicion. Un pais vacio marca una serie sin domicilio de expedicion.
 */
@Entity
public class Serie {

	/**
	 * The database assigns the key on insert through an identity column, so it stays null on a new
	 * Serie until it is persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	/**
	 * Primitive int, so an issuer that was never set is stored as 0 rather than null. There is no
	 * getter, so the value is only written here.
	 */
	private int emisor;

	private String serie;

	/**
	 * A nullable Integer, unlike emisor, so a series can be saved without a document type.
	 */
	private Integer tipocfd;

	private String calle;

	private String numExterior;

	private String numInterior;

	private String colonia;

	private String localidad;

	private String referencia;

	private String municipio;

	private String estado;

	private String pais;

	/**
	 * Kept as text, so leading zeros of a postal code survive.
	 */
	private String cp;

	public void setEmisor(int emisor) {
		this.emisor = emisor;
	}

	public String getSerie() {
		return serie;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	public Integer getTipocfd() {
		return tipocfd;
	}

	public void setTipocfd(Integer tipocfd) {
		this.tipocfd = tipocfd;
	}

	public String getCalle() {
		return calle;
	}

	public void setCalle(String calle) {
		this.calle = calle;
	}

	public String getNumExterior() {
		return numExterior;
	}

	public void setNumExterior(String numExterior) {
		this.numExterior = numExterior;
	}

	public String getNumInterior() {
		return numInterior;
	}

	public void setNumInterior(String numInterior) {
		this.numInterior = numInterior;
	}

	public String getColonia() {
		return colonia;
	}

	public void setColonia(String colonia) {
		this.colonia = colonia;
	}

	public String getLocalidad() {
		return localidad;
	}

	public void setLocalidad(String localidad) {
		this.localidad = localidad;
	}

	public String getReferencia() {
		return referencia;
	}

	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}

	public String getMunicipio() {
		return municipio;
	}

	public void setMunicipio(String municipio) {
		this.municipio = municipio;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public String getPais() {
		return pais;
	}

	public void setPais(String pais) {
		this.pais = pais;
	}

	public String getCp() {
		return cp;
	}

	public void setCp(String cp) {
		this.cp = cp;
	}
}
