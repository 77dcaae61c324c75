/*
 * Holds the print flags for one invoice. The constructor sets hasStatus from whether the invoice
 * has an ERP folio and always starts timbrada as false. getCadenaRegimenFiscal returns an empty
 * string.
 */
package servicios.print;

import dominio.Invoice;
import dominio.Issuer;

import java.io.IOException;
import java.text.SimpleDateFormat;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class CFDIPrint {

    String fecha_emision, fecha_certificacion , no_certificado_emisor, no_certificado_sat, cadena_original, sello_emisor, sello_sat;
    Invoice factura;
    Issuer contribuyente;
    boolean hasStatus, timbrada;

    public CFDIPrint(Invoice f) throws ParserConfigurationException, SAXException, IOException {
        f.getUuid();

        // Only the presence of the ERP folio is checked, not its value, so an empty folio still
        // counts as having a status.
        if(f.getFolioErp() == null){
            hasStatus = false;
        } else{
            hasStatus = true;
        }
        timbrada = false;


        SimpleDateFormat sdf = new SimpleDateFormat();
        sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
    }

    public boolean hasStatus() {
        return hasStatus;
    }

    public boolean isTimbrada() {
        return timbrada;
    }

    public String getCadenaRegimenFiscal(){
        return "";
    }


}
