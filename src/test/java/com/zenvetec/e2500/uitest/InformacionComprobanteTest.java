package com.zenvetec.e2500.uitest;

import static org.junit.Assert.assertEquals;

import com.zenvetec.e2500.dao.actions.InvoiceActions;
import com.zenvetec.e2500.ui.forms.InformacionFacturaForm;
import com.zenvetec.ui.dialogs.InformacionFacturaDialog;

import dominio.Constants;
import dominio.Invoice;

import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * F7 "Información del Comprobante": what CFDIReader reads from the stored XML, the state and the
 * observations, which are saved.
 */
public class InformacionComprobanteTest {

	@Test
	public void muestraLosDatosDelXmlYGuardaLasObservaciones() throws Throwable {
		Invoice factura = ApoyoF7.factura("F7-INF-1", "7101", Constants.FACTURA_AUTORIZADA, "FSE070707AB1", ApoyoF7.xml("7101"), new byte[] { 1 });
		ApoyoF7.seleccionar(factura);
		final String[] vistos = new String[8];
		ApoyoF7.alAbrir("Informaci\u00f3n de CFDI", new ApoyoF7.Accion() {
			public void con(Shell shell) {
				InformacionFacturaForm form = ((InformacionFacturaDialog) shell.getData()).getInformacionFactura();
				vistos[0] = form.getTxtCertificadoEmisor().getText();
				vistos[1] = form.getTxtCertificadoSAT().getText();
				vistos[2] = form.getTxtFechaEmision().getText();
				vistos[3] = form.getTxtFechaCertificacion().getText();
				vistos[4] = form.getTxtUUID().getText();
				vistos[5] = form.getTxtEstado().getText();
				vistos[6] = form.getTxtTipoDocumento().getText();
				form.getTxtObservaciones().setText("REVISADA POR F7");
				ApoyoF7.clic(shell, "Guardar");
			}
		});
		ApoyoF7.comando("com.zenvetec.e2500.commands.factura.informacion");
		ApoyoF7.revisar();
		assertEquals("00001000000202529199", vistos[0]);
		assertEquals("00001000000104886185", vistos[1]);
		assertEquals("2014-03-05 10:20:30", vistos[2]);
		assertEquals("2014-03-05T10:21:00", vistos[3]);
		assertEquals("6F3E2A10-1B2C-4D5E-8F90-00000007101", vistos[4]);
		assertEquals(Constants.facturaEstadoFromId(Constants.FACTURA_AUTORIZADA), vistos[5]);
		assertEquals("Factura", vistos[6]);
		assertEquals("REVISADA POR F7", InvoiceActions.INSTANCE.getByFolioERP("F7-INF-1").getObservations());
	}
}
