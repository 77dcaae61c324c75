/*
 * Lists the outcomes a CFDI cancellation can end in. Each constant pairs a short Spanish title, a
 * longer Spanish message for the user and a three-character code string, all read through the
 * getters. RespuestaCancelacion carries one constant as its tipo. The codes fall into bands: 000
 * to 004 for server, connection and certificate-file problems, 201 to 205 for the state of the
 * UUID, and 301 to 403 for seal, certificate, date and RFC checks.
 */
package com.zenvetec.cfdi;

public enum EnumRespuestaCancelacion {

    /**
     * Codes 000 to 002 mean no answer about the invoice came back: a server fault, an unclassified
     * error or a failed connection, and each message asks the user to retry.
     */
    ERROR_INTERNO_SERVIDOR("Error interno del servidor","Ocurrio un error en el servidor, intente realizar su factura más tarde, " +
            "si el problema persiste contacte con el soporte técnico.","000"),
    ERROR_DESCONOCIDO("Error desconocido","Ocurrio un error, intente realizar su factura más tarde, " +
            "si el problema persiste contacte con el soporte técnico.","001"),
    ERROR_CONEXION("Error de conexión","No se logró comunicar con el servidor, verifique que " +
            "tenga conexión a internet y vuelva a intentarlo.","002"),
    /**
     * Code 004 means the cancellation could not be built, and its message points the user to the
     * certificate settings. No constant here uses 003, so scanning for that code finds nothing in
     * this enum.
     */
    CANCELACION_NO_CREADO("No se puede crear la cancelacion","Probablemente el Certificado de Sello Digital (CSD) " +
            "fue cambiado de lugar o fue eliminado. Reviselo en \"Configurar Certificados\"","004"),

    /**
     * Codes 201 to 205 describe the UUID being cancelled. Both 201 and 202 end with the invoice
     * cancelled, 202 when it already was, while 203 to 205 refuse the request because of the
     * issuer, eligibility or a UUID the server does not know.
     */
    UUID_CANCELADO("UUID Cancelado","La Factura ha sido cancelada.","201"),
    UUID_PREVIAMENTE_CANCELADO("UUID Previamente cancelado","La factura ha sido cancelada con anterioridad, se ha actualizado en el sistema.","202"),
    UUID_NO_CORRESPONDE_EMISOR("UUID No corresponde al emisor","La factura no fue emitida por el emisor que solicita la cancelación.","203"),
    UUID_NO_APLICAPLE_CANCELACION("UUID No aplicable para cancelación","No es posible cancelar la factura.","204"),
    UUID_NO_EXISTE("El UUID no existe","La factura que intenta cancelar no existe en el servidor, contacte con soporte si cree que es un error.","205"),

    /**
     * Codes 301 to 308 report checks on the XML, the issuer seal and the certificate.
     * RespuestaTimbrado repeats these codes and texts, so a message edited here stays unchanged
     * there unless both are edited.
     */
    XML_MAL_FORMADO("XML mal formado","Ocurrio un error al realizar la factura, contacte con soporte.","301"),
    SELLO_EMISOR_INVALIDO("Sello emisor invalido","El sello del emisor es invalido.","302"),
    SELLO_NO_CORRESPONDE_EMISOR("El sello no corresponde al emisor","El sello no corresponde al emisor, verifique que este utilizando el " +
            "Certificado de Sello Digital(CSD) que le corresponde a su RFC.","303"),
    CERTIFICADO_REVOCADO("El certificado ha sido revocado","El certificado ha sido revocado, problamente necesite renovar su Certificado de Sello Digital (CSD).","304"),
    FECHA_EMISION_FUERA_VIGENCIA_CSD("Fecha emisión fuera de la vigencia del CSD","La fecha de emisión está fuera de la vigencia del Certificado de Sello Digital (CSD).","305"),
    CERTIFICADO_NO_ES_CSD("Certificado no es CSD","El certificado que utiliza NO es un Certificado de Sello Digital(CSD), si no lo ha tramitado, tramitelo en el portal del SAT.","306"),
    CFDI_PREVIAMENTE_TIMBRADO("CFDI previamente timbrado","El CFDI ha sido timbrado previamente.","307"),
    CERTIFICADO_NO_EXPEDIDO_POR_SAT("Certificado no expedido por el SAT","El Certificado de Sello Digital (CSD) no ha sido expedido por el SAT.","308"),
    /**
     * Codes 401 to 403 cover the issue date and the RFC list. The semicolon after the last
     * constant closes the list so that the fields and constructor can follow.
     */
    FECHA_Y_HORA_FUERA_DEL_RANGO_72HRS("Fecha y hora fuera del rango 72hrs","Solo tiene 72 horas desde la fecha actual para timbra un CFDI. La fecha de la factura ya excedio las " +
            "72 horas, verifique la fecha de su sistema.","401"),
    RFC_NO_EN_REGIMEN_CONTRIBUYENTES("RFC no en regimen contribuyentes","Si recien lo tramito, es necesario que espere de 24 a 48 horas para ser incluido en la lista.","402"),
    FECHA_NO_ES_POSTERIOR_A_01_ENERO_2011("Fecha no es posterior al primero de enero del 2011","Los CFDIs solo se pueden emitir a partir del primero de enero del 2011, verifique la fecha de su sistema.","403");


    private static final String ERROR_INTERNO_SERVIDOR_LONG = "Ocurrio un error en el servidor, intente realizar su factura más tarde, " +
            "si el problema persiste contacte con el soporte técnico.";
    private static final String ERROR_DESCONOCIDO_LONG = "Ocurrio un error, intente realizar su factura más tarde, " +
            "si el problema persiste contacte con el soporte técnico.";
    private static final String ERROR_CONEXION_LONG = "No se logró comunicar con el servidor, verifique que " +
            "tenga conexión a internet y vuelva a intentarlo.";
    private static final String CANCELACION_NO_CREADO_LONG = "Probablemente el Certificado de Sello Digital (CSD) " +
            "fue cambiado de lugar o fue eliminado. Reviselo en \"Configurar Certificados\"";
    private static final String UUID_CANCELADO_LONG = "La Factura ha sido cancelada.";
    private static final String UUID_PREVIAMENTE_CANCELADO_LONG = "La factura ha sido cancelada con anterioridad, se ha actualizado en el sistema.";
    private static final String UUID_NO_CORRESPONDE_EMISOR_LONG = "La factura no fue emitida por el emisor que solicita la cancelación.";
    private static final String UUID_NO_APLICABLE_CANCELACION_LONG = "No es posible cancelar la factura.";
    private static final String UUID_NO_EXISTE_LONG = "La factura que intenta cancelar no existe en el servidor, contacte con soporte si cree que es un error.";
    private static final String XML_MAL_FORMADO_LONG = "Ocurrio un error al realizar la factura, contacte con soporte.";
    private static final String SELLO_EMISOR_INVALIDO_LONG = "El sello del emisor es invalido.";
    private static final String SELLO_NO_CORRESPONDE_EMISOR_LONG = "El sello no corresponde al emisor, verifique que este utilizando el " +
            "Certificado de Sello Digital(CSD) que le corresponde a su RFC.";
    private static final String CERTIFICADO_REVOCADO_LONG = "El certificado ha sido revocado, problamente necesite renovar su Certificado de Sello Digital (CSD).";
    private static final String FECHA_EMISION_FUERA_VIGENCIA_CSD_LONG = "La fecha de emisión está fuera de la vigencia del Certificado de Sello Digital (CSD).";
    private static final String CERTIFICADO_NO_ES_CSD_LONG = "El certificado que utiliza NO es un Certificado de Sello Digital(CSD), " +
            "si no lo ha tramitado, tramitelo en el portal del SAT.";
    private static final String CFDI_PREVIAMENTE_TIMBRADO_LONG = "El CFDI ha sido timbrado previamente.";
    private static final String CERTIFICADO_NO_EXPEDIDO_POR_SAT_LONG = "El Certificado de Sello Digital (CSD) no ha sido expedido por el SAT.";
    private static final String FECHA_Y_HORA_FUERA_DEL_RANGO_72HRS_LONG = "Solo tiene 72 horas desde la fecha actual para timbra un CFDI. La fecha de la factura ya excedio las " +
            "72 horas, verifique la fecha de su sistema.";
    private static final String RFC_NO_EN_REGIMEN_CONTRIBUYENTES_LONG = "Si recien lo tramito, es necesario que espere de 24 a 48 horas para ser incluido en la lista.";
    private static final String FECHA_NO_ES_POSTERIOR_A_01_ENERO_2011_LONG = "Los CFDIs solo se pueden emitir a partir del primero de enero del 2011, verifique la fecha de su sistema.";


    /**
     * Only the constructor assigns these three values and no setter exists, so each constant keeps
     * the strings listed above.
     */
    private String description, longDescription, code;

    /**
     * Arguments are positional: title, then user message, then code, so ERROR_CONEXION gets
     * description "Error de conexión" and code "002". Swapping the last two when adding a constant
     * would still compile, but getCode() would then return the message.
     */
    private EnumRespuestaCancelacion(String description, String longDescription, String code){
        this.description = description;
        this.code = code;
        this.longDescription = longDescription;
    }

    public String getDescription(){
        return description;
    }

    /**
     * Returns the second constructor argument, the full sentence meant for the user, as opposed to
     * the short title from getDescription().
     */
    public String getLongDescription() { return longDescription; }

    /**
     * The code is a String, so leading zeros survive: ERROR_INTERNO_SERVIDOR returns "000", and a
     * match must use equals with "000", not "0" or the integer 0. Finding the constant for a
     * received code means scanning values() and comparing getCode().
     */
    public String getCode(){
        return code;
    }

}
