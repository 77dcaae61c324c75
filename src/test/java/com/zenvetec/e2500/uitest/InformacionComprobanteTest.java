/*
 * Creates an authorized invoice with its stored XML, selects it in the invoice table and runs the
 * information command. A handler registered for the dialog title copies the form fields, types an
 * observation and presses Guardar. After the command returns, the test checks the copied text
 * against what Fixture.xml wrote and the observation against the database.
 */
package com.zenvetec.e2500.uitest;

import static org.junit.Assert.assertEquals;

import com.zenvetec.e2500.dao.actions.InvoiceActions;
import com.zenvetec.e2500.ui.forms.InformacionFacturaForm;
import com.zenvetec.ui.dialogs.InformacionFacturaDialog;

import dominio.Constants;
import dominio.Invoice;

import org.junit.Test;

/**
 * "Información del Comprobante": what CFDIReader reads from the stored XML, the state and the
 * observations, which are saved.
 */
public class InformacionComprobanteTest {

	@Test
	public void muestraLosDatosDelXmlYGuardaLasObservaciones() throws Throwable {
		// The one-byte PDF only makes the PDF non-null; the dialog's values come from the XML.
		Invoice factura = Fixture.factura("F7-INF-7101", Constants.FACTURA_AUTORIZADA, System.currentTimeMillis(), "FSE070707AB1", new byte[] { 1 }, false);
		Fixture.seleccionar(factura);
		// The lambda writes into an array because it can only capture effectively final variables.
		final String[] vistos = new String[8];
		Pantalla.Dialogos dialogos = new Pantalla.Dialogos();
		dialogos.cuando("Informaci\u00f3n de CFDI", shell -> {
			InformacionFacturaForm form = ((InformacionFacturaDialog) shell.getData()).getInformacionFactura();
			vistos[0] = form.getTxtCertificadoEmisor().getText();
			vistos[1] = form.getTxtCertificadoSAT().getText();
			vistos[2] = form.getTxtFechaEmision().getText();
			vistos[3] = form.getTxtFechaCertificacion().getText();
			vistos[4] = form.getTxtUUID().getText();
			vistos[5] = form.getTxtEstado().getText();
			vistos[6] = form.getTxtTipoDocumento().getText();
			form.getTxtObservaciones().setText("REVISADA POR F7");
			Pantalla.pulsar(shell, "Guardar");
		});
		// The handler must be registered before ejecutar, because running the command opens the
		// dialog.
		dialogos.ejecutar("com.zenvetec.e2500.commands.factura.informacion");
		assertEquals("00001000000202529199", vistos[0]);
		assertEquals("00001000000104886185", vistos[1]);
		// The emission date is shown with a space in place of the XML's 'T', while the
		// certification date below keeps the stored form.
		assertEquals("2014-03-05 10:20:30", vistos[2]);
		assertEquals("2014-03-05T10:21:00", vistos[3]);
		// Fixture pads folio 7101 to twelve digits inside the UUID.
		assertEquals("F4F4F4F4-0000-4000-8000-000000007101", vistos[4]);
		assertEquals(Constants.facturaEstadoFromId(Constants.FACTURA_AUTORIZADA), vistos[5]);
		assertEquals("Factura", vistos[6]);
		assertEquals("REVISADA POR F7", InvoiceActions.INSTANCE.getByFolioERP("F7-INF-7101").getObservations());
	}
}
