/*
 * Holds the issuer key that scopes invoice and parameter access, and reads or saves Issuer
 * records.
 */
package com.zenvetec.e2500.dao.actions;

import com.zenvetec.e2500.dao.DbManager;

import dominio.Issuer;

import java.util.HashMap;
import java.util.List;

public enum IssuerActions{
	INSTANCE;
	
	/**
	 * Shared through the enum instance and starts at 1; setDefaultIssuerKey changes which issuer
	 * the other actions query and stamp.
	 */
	private int defaultIssuerKey = 1;
	
	public int numberOfIssuers() {
		return getIssuerList().size();
	}
	
	public List<Issuer> getIssuerList(){
		return DbManager.getInstance().getListWithHQL("from Issuer");
	}
	
	/**
	 * Returns the Issuer whose id is the default key, or null.
	 */
	public Issuer getIssuer() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("csc", defaultIssuerKey);
		
		List<Issuer> l = DbManager.getInstance().getListWithHQL("from Issuer WHERE id = :csc", map);
		if(l.size()>0) {
			return l.get(0);
		}
		return null;
	}
	
	public boolean createOrUpdate(Issuer issuer) {
		return DbManager.getInstance().createOrUpdate(issuer);
	}

	public int getDefaultIssuerKey() {
		return defaultIssuerKey;
	}

	public void setDefaultIssuerKey(int defaultIssuerKey) {
		this.defaultIssuerKey = defaultIssuerKey;
	}

}
