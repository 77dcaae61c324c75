/*
 * Shows the technical details of one invoice and lets the user edit its observations. loadData
 * copies the stored XML and reports whether any exists. setupDialog parses that XML into a CFDI,
 * reads the certificate numbers and dates, and fills the dialog fields, using "N/D" for anything
 * that is unavailable. aceptar writes the edited observations back to the invoice and saves it.
 */
package com.zenvetec.e2500.controllers.facturas;

import com.zenvetec.cfdi.CFDI;
import com.zenvetec.cfdi.CFDIReader;
import com.zenvetec.e2500.controllers.DialogoController;
import com.zenvetec.e2500.dao.actions.InvoiceActions;
import com.zenvetec.ui.dialogs.InformacionFacturaDialog;

import dominio.Constants;
import dominio.Invoice;

import java.text.SimpleDateFormat;

/**
 * Clase controlador que se encarga de recibir las acciones de la clase InformacionFacturaDialog
 * 
 */
public class InformacionFacturaController extends DialogoController<InformacionFacturaDialog> {

	private Invoice invoice;
	/**
	 * Set by loadData; setupDialog reads it, so loadData must run first.
	 */
	private String xml;

	public InformacionFacturaController(InformacionFacturaDialog dialogo, Invoice invoice) {
		super(dialogo);
		this.invoice = invoice;
	}

	@Override
	protected boolean loadData() {
		xml = invoice.getXml();

		// Only a null XML fails here; an empty string passes and is then skipped when the dialog
		// is set up.
		if (xml != null)
			return true;

		return false;
	}

	@Override
	protected void setupDialog() {
		super.setupDialog();
		// validar XML
		String noCertificado, noCertSat, fechaTimbrado, fechaEmision;
		// All four fields start as "N/D" and keep that value when there is no XML. The two SAT
		// fields also keep it when the CFDI has no TimbreFiscalDigital.
		noCertificado = noCertSat = fechaTimbrado = fechaEmision = "N/D";
		// HH is the 24-hour field, so a time of 3:05:09 pm prints as 15:05:09.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String tipoDocumento = "N/D";
		String observaciones = "";
		String uuid = "N/D";
		if (xml != null && !xml.equals("")) {
			CFDI cfdi = CFDI.cfdiFromXML(xml);
			CFDIReader r = new CFDIReader(cfdi);
			noCertificado = r.getNoCertificado();
			fechaEmision = dateFormat.format(r.getFechaEmision().getTime());
			// The stamp is read only when it is present, so an unstamped CFDI still shows its
			// emission data.
			if (r.getTimbreFiscalDigital() != null) {
				noCertSat = r.getTimbreFiscalDigital().getNoCertificadoSAT();
				fechaTimbrado = r.getTimbreFiscalDigital().getFechaTimbrado();
			}

		}

		// A null document name, null observations or null UUID fall back to "N/D", "" and "N/D"
		// respectively.
		if (invoice.getDocumentName() != null) {
			tipoDocumento = invoice.getDocumentName();
		}
		if (invoice.getObservations() != null) {
			observaciones = invoice.getObservations();
		}

		if (invoice.getUuid() != null) {
			uuid = invoice.getUuid();
		}

		dialogo.getInformacionFactura().getTxtCertificadoEmisor().setText(noCertificado);
		dialogo.getInformacionFactura().getTxtCertificadoSAT().setText(noCertSat);
		dialogo.getInformacionFactura().getTxtFechaCertificacion().setText(fechaTimbrado);
		dialogo.getInformacionFactura().getTxtFechaEmision().setText(fechaEmision);
		dialogo.getInformacionFactura().getTxtTipoDocumento().setText(tipoDocumento);
		dialogo.getInformacionFactura().getTxtUUID().setText(uuid);
		dialogo.getInformacionFactura().getTxtObservaciones().setText(observaciones);
		// The numeric state is converted to display text by Constants.facturaEstadoFromId.
		dialogo.getInformacionFactura().getTxtEstado().setText(Constants.facturaEstadoFromId(invoice.getState()));
	}

	/**
	 * Permite actualizar el campo Observaciones de un registro Invoice
	 * 
	 * @return true
	 */
	@Override
	protected boolean aceptar() {
		// Only the observations are copied back. The Invoice passed to the constructor is modified
		// in place before update, so the caller's object also sees the new text.
		String observaciones = dialogo.getInformacionFactura().getTxtObservaciones().getText();
		invoice.setObservations(observaciones);
		InvoiceActions.INSTANCE.update(invoice);
		return true;
	}
}
