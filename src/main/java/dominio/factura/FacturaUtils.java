/*
 * Decides which actions an invoice allows from its state alone; callers must pass a non-null
 * invoice.
 */
package dominio.factura;

import dominio.Constants;
import dominio.Invoice;

/**
 * Reglas sobre lo que se puede hacer con una factura segun su estado.
 */
public enum FacturaUtils {
	INSTANCE;

	/**
	 * Autorizada o cancelada: tiene PDF y XML timbrado para ver, enviar y guardar.
	 */
	public boolean esMostrable(Invoice factura) {
		// Calling equals on the constant means a null state yields false instead of throwing.
		return Constants.FACTURA_AUTORIZADA.equals(factura.getState())
				|| Constants.FACTURA_CANCELADA.equals(factura.getState());
	}

	/**
	 * Cualquier estado salvo error tiene datos del comprobante que mostrar.
	 */
	public boolean tieneInformacion(Invoice factura) {
		// A null state counts as having no information.
		return factura.getState() != null && !Constants.FACTURA_ERROR.equals(factura.getState());
	}

	/**
	 * Solo una factura autorizada se puede cancelar.
	 */
	public boolean esCancelable(Invoice factura) {
		return Constants.FACTURA_AUTORIZADA.equals(factura.getState());
	}
}
