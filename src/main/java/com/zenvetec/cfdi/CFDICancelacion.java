/*
 * Builds the cancellation request XML for one CFDI from the current local time, the emitter RFC
 * and the UUID read by CFDIReader. It then signs that XML with the issuer from IssuerSingleton
 * through CFDICreator. The signed text, which may be null, is what toString returns.
 */
package com.zenvetec.cfdi;

import dominio.IssuerSingleton;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

public class CFDICancelacion {
	private String xmlCancelacion;
	
	/**
	 * Package-private, so only code in com.zenvetec.cfdi can build one, as CFDI.cancelar does.
	 */
	CFDICancelacion(CFDI cfdi) {
		GregorianCalendar calendar = new GregorianCalendar();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");	
		CFDIReader reader = new CFDIReader(cfdi);

		StringBuilder builder = new StringBuilder();
		builder.append("<Cancelacion xmlns=\"http://cancelacfd.sat.gob.mx\" " +
				"xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" " +
				"xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" Fecha=\"");
		builder.append(dateFormat.format(calendar.getTime())).append("\" RfcEmisor=\"").append(cfdi.getDocument().getComprobante().getEmisor().getRfc())
		.append("\"><Folios><UUID>").append(reader.getUUID()).append("</UUID></Folios></Cancelacion>");
		xmlCancelacion = builder.toString();
		xmlCancelacion = CFDICreator.INSTANCE.sign(IssuerSingleton.INSTANCE.getIssuer(), xmlCancelacion);
	}
	
	public String toString() {
		return xmlCancelacion;
	}
}
