/*
 * Reads and writes the issuer's configuration values, each a Parametro row keyed by issuer and a
 * numeric id. The constants are those ids, grouped by hundreds: e-mail in the 100s, FTP in the
 * 200s, legends in the 300s, general configuration in the 400s, images in the 500s, and the
 * stamping web service at 600. Lookups and saves both use the IssuerActions default key, so values
 * are kept per issuer.
 */
package com.zenvetec.e2500.dao.actions;

import com.zenvetec.e2500.dao.DbManager;

import dominio.Parametro;

import java.util.HashMap;
import java.util.List;

public enum ParametrosActions{
	INSTANCE;
	
	public static final Integer EMAIL_TIPO = new Integer( 100 );
	public static final Integer EMAIL_HOST = new Integer( 101 );
	public static final Integer EMAIL_PORT = new Integer( 102 );
	public static final Integer EMAIL_CUENTA = new Integer( 103 );
	public static final Integer EMAIL_USUARIO = new Integer( 104 );
	public static final Integer EMAIL_PASS = new Integer( 105 );
	public static final Integer EMAIL_AUTH = new Integer( 106 );
	public static final Integer EMAIL_SEGURA = new Integer( 107 );
	public static final Integer EMAIL_LOCALHOST_DOMAIN = new Integer( 108 );
	
	public static final Integer FTP_HOST = new Integer( 200 );
	public static final Integer FTP_USER = new Integer( 201 );
	public static final Integer FTP_PASS = new Integer( 202 );
	
	public static final Integer LEYENDA_PAGARE = new Integer( 300 );
	public static final Integer LEYENDA_CORREO = new Integer( 301 );
	
	public static final Integer CONFIG_REPOSITORIO_ARCHIVOS = new Integer( 400 );
	public static final Integer CONFIG_IMPRESION_AUTOMATICA = new Integer( 401 );
	public static final Integer CONFIG_LICENCIA = new Integer( 403 );
	public static final Integer CONFIG_REINICIAR_CONECTOR = new Integer( 404 );
	public static final Integer CONFIG_GUARDAR_COMPROBANTE_IMPRESO_DB = new Integer( 405 );
	
	public static final Integer IMAGEN_LOGOTIPO = new Integer( 500 );
	public static final Integer IMAGEN_CEDULA = new Integer( 501 );
	
	public static final Integer TIMBRADO_WEBSERVICE = new Integer( 600 );

	public Parametro[] getListWithHQL(String hql){
		return getListWithHQL(hql, null);
	}
	
	public Parametro[] getListWithHQL(String hql, HashMap<String, Object> params){
		return DbManager.getInstance().getListWithHQL(hql, params).toArray(new Parametro[0]);
	}

	/**
	 * Returns the row for the default issuer with this id, or null; the same id stored under
	 * another issuer is not seen.
	 */
	public Parametro getById(Integer id) {
		HashMap<String, Object> map = new HashMap<>();
		map.put("emisor", IssuerActions.INSTANCE.getDefaultIssuerKey());
		map.put("cve_parm", id);
		List<Parametro> result = DbManager.getInstance().getListWithHQL("from Parametro where emisor = :emisor AND id = :cve_parm", map);
		if(result.size()>0)return result.get(0);
		return null;
	}
	
	public boolean createOrUpdate(Parametro param) {
		param.setEmisor(IssuerActions.INSTANCE.getDefaultIssuerKey());
		return DbManager.getInstance().createOrUpdate(param);
	}
	
	/**
	 * Turns a missing row or a null value into an empty string, so callers get a non-null result.
	 */
	public String getParamOrEmpty(Integer id) {
		Parametro param = INSTANCE.getById(id);
		if(param !=null && param.getValor() !=null)return param.getValor();
		return "";
	}
	
	/**
	 * Updates the value of an existing row, or creates one with the given id and description; an
	 * existing row keeps its old description.
	 */
	public boolean createOrUpdateParam(Integer id, String valor, String descripcion) {
		Parametro param = INSTANCE.getById(id);
		if(param == null) {
			param = new Parametro();
			param.setId(id);
			param.setDescripcion(descripcion);
		}
		param.setValor(valor);
		return INSTANCE.createOrUpdate(param);
	}

}
