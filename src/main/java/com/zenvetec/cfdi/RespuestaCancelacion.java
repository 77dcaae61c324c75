/*
 * Holds the result of one cancellation: tipo holds the EnumRespuestaCancelacion outcome and
 * acuseCancelacion the acknowledgement text. Both stay null until their setters run.
 */
package com.zenvetec.cfdi;

public class RespuestaCancelacion {

    EnumRespuestaCancelacion tipo;
    String acuseCancelacion;

    public EnumRespuestaCancelacion getTipo() {
        return tipo;
    }

    public void setTipo(EnumRespuestaCancelacion tipo) {
        this.tipo = tipo;
    }

    public String getAcuseCancelacion() {
        return acuseCancelacion;
    }

    public void setAcuseCancelacion(String acuseCancelacion) {
        this.acuseCancelacion = acuseCancelacion;
    }
}
