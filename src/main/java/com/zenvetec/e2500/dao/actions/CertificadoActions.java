/*
 * Loads and saves the Certificado record tied to the default issuer key from IssuerActions.
 */
package com.zenvetec.e2500.dao.actions;

import com.zenvetec.e2500.dao.DbManager;

import dominio.Certificado;

import java.util.HashMap;
import java.util.List;

import org.hibernate.Session;

public enum CertificadoActions {
    INSTANCE;
    
    public Certificado getCertificado() {
        
		Session session = null;
        try {

			HashMap<String, Object> map = new HashMap<>();
			// When several rows match the issuer key, the first row returned is used; when none
			// match, the result is null.
			map.put("emisor", IssuerActions.INSTANCE.getDefaultIssuerKey());
			
			List<Object> certificados =  DbManager.getInstance().getListWithHQL("from Certificado where emisor = :emisor",map);
			
			if(certificados.size() <= 0) {
				return null;
			} else {
				Certificado cert = (Certificado)certificados.get(0);
				return cert;
			}
               
        }finally {
			
			if(session != null) {
				session.close();
			}           
        }
    }
    
    public boolean update(Certificado certificado) {
        
		// Overwrites the issuer before saving so that getCertificado finds the record again.
		certificado.setEmisor(IssuerActions.INSTANCE.getDefaultIssuerKey());
		
		return DbManager.getInstance().createOrUpdate(certificado);
    }
    
    
}
