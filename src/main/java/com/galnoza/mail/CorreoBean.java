package com.galnoza.mail;

import java.util.ArrayList;

/**
 * Settings and content for one mail, read by EnvioCorreo.enviarCorreo; no field is checked or
 * defaulted here.
 */
public class CorreoBean {

	/**
	 * Attachments are added through the live list returned by getArchivos; entries with null
	 * contenido are skipped when sending.
	 */
	private ArrayList<Archivo> archivos = new ArrayList<Archivo>();
	
	/**
	 * Used as the From address; it must parse as an InternetAddress or sending fails.
	 */
	private String cuentaCorreo;
	private String protocol;
	private String mailhost;
	/**
	 * Must not be null, since it goes into Properties.setProperty; when authenticating it must
	 * also be an integer string.
	 */
	private String port;
	/**
	 * Must not be null; an empty value makes the send return false without connecting.
	 */
	private String servidorDeCorreo;
	private String autenticacionDeCorreo;
	/**
	 * Login user and mail.smtp.user; must not be null because Properties rejects null values.
	 */
	private String usuarioCorreo;
	/**
	 * Used both as mail.transport.protocol and to pick the Transport, so it must not be null.
	 */
	private String tipoServidor;
	private String pwdServidor;
	/**
	 * TLS, SSL and authentication flags are on only for exactly "S"; null or any other value means
	 * off.
	 */
	private String usoDeTLS;
	private String usoDeSSL;
	/**
	 * Sent as HTML; null or blank leaves the mail with no text part.
	 */
	private String Mensaje;
	/**
	 * Recipients separated by ";"; invalid addresses are skipped, and if none remain nothing is
	 * sent.
	 */
	private String correos;
	private String nombreCliente;
	private String nombreEmisor;
	private String correoEmisor;
	private String serie;
	private String folio;
	private String asunto;
	private String CapaSegura;
	private String Autenticacion;
	/**
	 * Must not be null; empty means mail.smtp.localhost is left unset.
	 */
	private String localhostDomain;

	/**
	 * @return the correos
	 */
	public String getCorreos() {
		return correos;
	}
	
	/**
	 * @param correos the correos to set
	 */
	public void setCorreos(String correos) {
		this.correos = correos;
	}

	/**
	 * @return the cuentaCorreo
	 */
	public String getCuentaCorreo() {
		return cuentaCorreo;
	}

	/**
	 * @param cuentaCorreo the cuentaCorreo to set
	 */
	public void setCuentaCorreo(String cuentaCorreo) {
		this.cuentaCorreo = cuentaCorreo;
	}

	/**
	 * @return the protocol
	 */
	public String getProtocol() {
		return protocol;
	}

	/**
	 * @param protocol the protocol to set
	 */
	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	/**
	 * @return the mailhost
	 */
	public String getMailhost() {
		return mailhost;
	}

	/**
	 * @param mailhost the mailhost to set
	 */
	public void setMailhost(String mailhost) {
		this.mailhost = mailhost;
	}

	/**
	 * @return the port
	 */
	public String getPort() {
		return port;
	}

	/**
	 * @param port the port to set
	 */
	public void setPort(String port) {
		this.port = port;
	}

	/**
	 * @return the servidorDeCorreo
	 */
	public String getServidorDeCorreo() {
		return servidorDeCorreo;
	}

	/**
	 * @param servidorDeCorreo the servidorDeCorreo to set
	 */
	public void setServidorDeCorreo(String servidorDeCorreo) {
		this.servidorDeCorreo = servidorDeCorreo;
	}

	/**
	 * @return the autenticacionDeCorreo
	 */
	public String getAutenticacionDeCorreo() {
		return autenticacionDeCorreo;
	}

	/**
	 * @param autenticacionDeCorreo the autenticacionDeCorreo to set
	 */
	public void setAutenticacionDeCorreo(String autenticacionDeCorreo) {
		this.autenticacionDeCorreo = autenticacionDeCorreo;
	}

	/**
	 * @return the usuarioCorreo
	 */
	public String getUsuarioCorreo() {
		return usuarioCorreo;
	}

	/**
	 * @param usuarioCorreo the usuarioCorreo to set
	 */
	public void setUsuarioCorreo(String usuarioCorreo) {
		this.usuarioCorreo = usuarioCorreo;
	}

	/**
	 * @return the tipoServidor
	 */
	public String getTipoServidor() {
		return tipoServidor;
	}

	/**
	 * @param tipoServidor the tipoServidor to set
	 */
	public void setTipoServidor(String tipoServidor) {
		this.tipoServidor = tipoServidor;
	}

	/**
	 * @return the pwdServidor
	 */
	public String getPwdServidor() {
		return pwdServidor;
	}

	/**
	 * @param pwdServidor the pwdServidor to set
	 */
	public void setPwdServidor(String pwdServidor) {
		this.pwdServidor = pwdServidor;
	}

	/**
	 * @return the usoDeTLS
	 */
	public String getUsoDeTLS() {
		return usoDeTLS;
	}

	/**
	 * @param usoDeTLS the usoDeTLS to set
	 */
	public void setUsoDeTLS(String usoDeTLS) {
		this.usoDeTLS = usoDeTLS;
	}

	/**
	 * @return the Mensaje
	 */
	public String getMensaje() {
		return Mensaje;
	}

	/**
	 * @param Mensaje the Mensaje to set
	 */
	public void setMensaje(String Mensaje) {
		this.Mensaje = Mensaje;
	}

	/**
	 * @return the nombreCliente
	 */
	public String getNombreCliente() {
		return nombreCliente;
	}

	/**
	 * @param nombreCliente the nombreCliente to set
	 */
	public void setNombreCliente(String nombreCliente) {
		this.nombreCliente = nombreCliente;
	}

	/**
	 * @return the nombreEmisor
	 */
	public String getNombreEmisor() {
		return nombreEmisor;
	}

	/**
	 * @param nombreEmisor the nombreEmisor to set
	 */
	public void setNombreEmisor(String nombreEmisor) {
		this.nombreEmisor = nombreEmisor;
	}

	/**
	 * @return the correoEmisor
	 */
	public String getCorreoEmisor() {
		return correoEmisor;
	}

	/**
	 * @param correoEmisor the correoEmisor to set
	 */
	public void setCorreoEmisor(String correoEmisor) {
		this.correoEmisor = correoEmisor;
	}

	/**
	 * @return the serie
	 */
	public String getSerie() {
		return serie;
	}

	/**
	 * @param serie the serie to set
	 */
	public void setSerie(String serie) {
		this.serie = serie;
	}

	/**
	 * @return the folio
	 */
	public String getFolio() {
		return folio;
	}

	/**
	 * @param folio the folio to set
	 */
	public void setFolio(String folio) {
		this.folio = folio;
	}

	/**
	 * @return the usoDeSSL
	 */
	public String getUsoDeSSL() {
		return usoDeSSL;
	}

	/**
	 * @param usoDeSSL the usoDeSSL to set
	 */
	public void setUsoDeSSL(String usoDeSSL) {
		this.usoDeSSL = usoDeSSL;
	}

	/**
	 * @return the asunto
	 */
	public String getAsunto() {
		return asunto;
	}

	/**
	 * @param asunto the asunto to set
	 */
	public void setAsunto(String asunto) {
		this.asunto = asunto;
	}

	/**
	 * @return the capaSegura
	 */
	public String getCapaSegura() {
		return CapaSegura;
	}

	/**
	 * @param capaSegura the capaSegura to set
	 */
	public void setCapaSegura(String capaSegura) {
		CapaSegura = capaSegura;
	}

	/**
	 * @return the autenticacion
	 */
	public String getAutenticacion() {
		return Autenticacion;
	}

	/**
	 * @param autenticacion the autenticacion to set
	 */
	public void setAutenticacion(String autenticacion) {
		Autenticacion = autenticacion;
	}

	/**
	 * One attachment; nombre becomes the file name and mimetype the content type of its data
	 * source.
	 */
	public static class Archivo {
		private byte[] contenido;
		private String nombre;
		private String mimetype;

		public byte[] getContenido() {
			return contenido;
		}
		public void setContenido(byte[] contenido) {
			this.contenido = contenido;
		}
		public String getNombre() {
			return nombre;
		}
		public void setNombre(String nombre) {
			this.nombre = nombre;
		}
		public String getMimetype() {
			return mimetype;
		}
		public void setMimetype(String mimetype) {
			this.mimetype = mimetype;
		}
	}
	/**
	 * Returns the list itself, not a copy, so callers fill it directly.
	 */
	public ArrayList<Archivo> getArchivos() {
		return archivos;
	}
	public String getLocalhostDomain() {
		return localhostDomain;
	}
	public void setLocalhostDomain(String localhostDomain) {
		this.localhostDomain = localhostDomain;
	}
}
