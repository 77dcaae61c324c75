/*
 * Lists the outcomes of stamping (timbrado) a CFDI. Each constant pairs a short Spanish title, a
 * longer Spanish message for the user and a three-character code string, all read back through the
 * getters. The codes fall into bands: 000 to 004 for server, connection, folio and
 * certificate-file problems, 100 to 106 for success and for subscriber, RFC or certificate status,
 * and 301 to 403 for seal, certificate, date and RFC checks. The enum is built like
 * EnumRespuestaCancelacion and shares its 3xx and 4xx codes and texts.
 */
package com.zenvetec.cfdi;

public enum RespuestaTimbrado {

    /**
     * Codes 000 to 002 mean no usable answer came back: a server fault, an unclassified error or a
     * failed connection, and each message asks the user to retry.
     */
    ERROR_INTERNO_SERVIDOR("Error interno del servidor", "Ocurrio un error en el servidor, intente realizar su factura más tarde, " +
            "si el problema persiste contacte con el soporte técnico.", "000"),
    ERROR_DESCONOCIDO("Error desconocido",       "Ocurrio un error, intente realizar su factura más tarde, " +
            "si el problema persiste contacte con el soporte técnico.", "001"),
    ERROR_CONEXION("Error de conexión", "No se logró comunicar con el servidor, verifique que " +
            "tenga conexión a internet y vuelva a intentarlo.", "002"),
    /**
     * Code 003 appears only in this enum. It means the chosen series has no folios left to number
     * the invoice, and the message tells the user to switch series or add folios.
     */
    NO_RESTAN_FOLIOS("No restan folios para la serie", "No quedan más folios para asignarle a esta factura, cambia la " +
            "serie o incremente el número de folios para la serie seleccionada.", "003"),
    /**
     * Code 004 means the invoice could not be built. Its message points to the certificate
     * settings, matching CANCELACION_NO_CREADO in the cancellation enum.
     */
    CFDI_NO_CREADO("No se puede crear la Factura", "Probablemente el Certificado de Sello Digital (CSD) " +
            "fue cambiado de lugar o fue eliminado. Reviselo en \"Configurar Certificados\"", "004"),
    /**
     * EXITOSO, code 100, is the only constant whose message says stamping just succeeded. Callers
     * testing for success can compare against it with ==, since each enum constant is a single
     * instance.
     */
    EXITOSO("Exitoso", "La factura se ha timbrado correctamente.", "100"),
    /**
     * Codes 101 to 106 describe the subscriber account, the RFC and whether the certificate is in
     * the LCO. Both 105 and, later, 402 tell the user to wait 24 to 48 hours after registering.
     */
    SUSCRIPTOR_INACTIVO("Suscriptor inactivo", "Su suscripción ha sido marcada como inactiva, consulte con EdiFactMx.", "101"),
    SUSCRIPTOR_NO_REGISTRADO("Suscriptor no registrado", "No está registrado con EdiFactMx (O posiblemente " +
            "introdujo incorrectamente su RFC), debe contratar un paquete E2500, contacte a Ventas.", "102"),
    AGENTETI_NO_REGISTRADO("Agente TI no registrado", "Ocurrio un error interno, contacte con soporte ténico.", "103"),
    RFC_INVALIDO("RFC Invalido",         "El RFC que utilza no es valido, verifiquelo.", "104"),
    CERTIFICADO_NO_LCO("Certificado no en la LCO", "Su Certificado de Sello Digital(CSD) no se encuentra " +
            "en la Lista de Contribuyentes Obligados(LCO). Puede que este utilizando su FIEL para firmar, " +
            "requiere tramitar su CSD en el portal del SAT. Si ya lo tramito, es necesario que espere de 24 a 48" +
            " horas para ser incluido por el SAT en la lista.", "105"),
    EMISOR_SIN_VALIDEZ_DE_OBLIGACIONES("Emisor sin validez de obligaciones", "El emisor no cuenta con validez de obligaciones.", "106"),
    /**
     * Codes 301 to 308 report checks on the XML, the issuer seal and the certificate, with the
     * same codes and texts as EnumRespuestaCancelacion. Editing a message here leaves the other
     * enum's copy unchanged.
     */
    XML_MAL_FORMADO("XML mal formado", "Ocurrio un error al realizar la factura, contacte con soporte.", "301"),
    SELLO_EMISOR_INVALIDO("Sello emisor invalido", "El sello del emisor es invalido.", "302"),
    SELLO_NO_CORRESPONDE_EMISOR("El sello no corresponde al emisor", "El sello no corresponde al emisor, verifique que este utilizando el " +
            "Certificado de Sello Digital(CSD) que le corresponde a su RFC.", "303"),
    CERTIFICADO_REVOCADO("El certificado ha sido revocado", "El certificado ha sido revocado, problamente necesite renovar su Certificado de Sello Digital (CSD).", "304"),
    FECHA_EMISION_FUERA_VIGENCIA_CSD("Fecha emisión fuera de la vigencia del CSD", "La fecha de emisión está fuera de la vigencia del Certificado de Sello Digital (CSD).", "305"),
    CERTIFICADO_NO_ES_CSD("Certificado no es CSD", "El certificado que utiliza NO es un Certificado de Sello Digital(CSD), si no lo ha tramitado, tramitelo en el portal del SAT.", "306"),
    CFDI_PREVIAMENTE_TIMBRADO("CFDI previamente timbrado", "El CFDI ha sido timbrado previamente.", "307"),
    CERTIFICADO_NO_EXPEDIDO_POR_SAT("Certificado no expedido por el SAT", "El Certificado de Sello Digital (CSD) no ha sido expedido por el SAT.", "308"),
    /**
     * Codes 401 to 403 cover the issue date and the RFC list. Code 401 rejects an invoice dated
     * more than 72 hours from the current time and 403 one dated too early, and both messages
     * point to the system clock.
     */
    FECHA_Y_HORA_FUERA_DEL_RANGO_72HRS("Fecha y hora fuera del rango 72hrs", "Solo tiene 72 horas desde la fecha actual para timbra un CFDI. La fecha de la factura ya excedio las " +
            "72 horas, verifique la fecha de su sistema.", "401"),
    RFC_NO_EN_REGIMEN_CONTRIBUYENTES("RFC no en regimen contribuyentes", "Si recien lo tramito, es necesario que espere de 24 a 48 horas para ser incluido en la lista.", "402"),
    FECHA_NO_ES_POSTERIOR_A_01_ENERO_2011("Fecha no es posterior al primero de enero del 2011", "Los CFDIs solo se pueden emitir a partir del primero de enero del 2011, verifique la fecha de su sistema.", "403");

    private static final String ERROR_INTERNO_SERVIDOR_LONG = "Ocurrio un error en el servidor, intente realizar su factura más tarde, " +
            "si el problema persiste contacte con el soporte técnico.";
    private static final String ERROR_DESCONOCIDO_LONG = "Ocurrio un error, intente realizar su factura más tarde, " +
            "si el problema persiste contacte con el soporte técnico.";
    private static final String ERROR_CONEXION_LONG = "No se logró comunicar con el servidor, verifique que " +
            "tenga conexión a internet y vuelva a intentarlo.";
    private static final String NO_RESTAN_FOLIOS_LONG = "No quedan más folios para asignarle a esta factura, cambia la " +
            "serie o incremente el número de folios para la serie seleccionada.";
    private static final String CFDI_NO_CREADO_LONG = "Probablemente el Certificado de Sello Digital (CSD) " +
            "fue cambiado de lugar o fue eliminado. Reviselo en \"Configurar Certificados\"";
    private static final String EXITOSO_LONG = "La factura se ha timbrado correctamente.";
    private static final String SUSCRIPTOR_INACTIVO_LONG = "Su suscripción ha sido marcada como inactiva, consulte con EdiFactMx.";
    private static final String SUSCRIPTOR_NO_REGISTRADO_LONG = "No está registrado con EdiFactMx (O posiblemente " +
            "introdujo incorrectamente su RFC), debe contratar un paquete E2500, contacte a Ventas.";
    private static final String AGENTETI_NO_REGISTRADO_LONG = "Ocurrio un error interno, contacte con soporte ténico.";
    private static final String RFC_INVALIDO_LONG = "El RFC que utilza no es valido, verifiquelo.";
    private static final String CERTIFICADO_NO_LCO_LONG = "Su Certificado de Sello Digital(CSD) no se encuentra " +
            "en la Lista de Contribuyentes Obligados(LCO). Puede que este utilizando su FIEL para firmar, " +
            "requiere tramitar su CSD en el portal del SAT. Si ya lo tramito, es necesario que espere de 24 a 48" +
            " horas para ser incluido por el SAT en la lista.";
    private static final String EMISOR_SIN_VALIDEZ_DE_OBLIGACIONES_LONG = "El emisor no cuenta con validez de obligaciones.";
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
     * The fields are declared in a different order from the constructor parameters, but the
     * constructor assigns each one by name, so this order has no effect. Only the constructor sets
     * them.
     */
    private String description, code, longDescription;

    /**
     * Arguments are positional: title, user message, code. EXITOSO gets description "Exitoso",
     * longDescription "La factura se ha timbrado correctamente." and code "100". Putting the code
     * second would still compile, but it would swap what getLongDescription() and getCode()
     * return.
     */
    private RespuestaTimbrado(String description, String longDescription, String code){
        this.description = description;
        this.code = code;
        this.longDescription = longDescription;
    }

    public String getDescription(){
        return description;
    }

    /**
     * Returns the user-facing sentence, the second constructor argument, rather than the short
     * title from getDescription().
     */
    public String getLongDescription() { return longDescription; }

    /**
     * Returns the code as a String, so "003" keeps its leading zeros. Compare codes with equals,
     * and find the constant for a received code by scanning values().
     */
    public String getCode(){
        return code;
    }

}
