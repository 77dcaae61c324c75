/*
 * Sends the given invoices by email in a background task, using the message text configured for
 * email, and marks each invoice that went out as sent. setupDialog fills the editable message body
 * from a stored parameter. aceptar reads that body, then queues an E2500Task that calls
 * SendMail.sendInvoices with the issuer's name and email. Each result, keyed by folio ERP, either
 * adds a line to an error report or, for SENT, stores enviado "S" on the invoice. If any invoice
 * changed, an INVOICE_NEEDS_UPDATE notification is posted through the display's event queue.
 */
package com.zenvetec.e2500.controllers.facturas;

import com.zenvetec.e2500.controllers.DialogoController;
import com.zenvetec.e2500.dao.actions.InvoiceActions;
import com.zenvetec.e2500.dao.actions.ParametrosActions;
import com.zenvetec.e2500.task.E2500Task;
import com.zenvetec.e2500.task.E2500TaskInfo;
import com.zenvetec.e2500.task.E2500TaskManager;
import com.zenvetec.notifications.NotificationCenter;
import com.zenvetec.ui.dialogs.EnvioPorCorreoDialog;
import com.zenvetec.ui.dialogs.MessageDialog;

import dominio.Invoice;
import dominio.Issuer;
import dominio.IssuerSingleton;

import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.swt.widgets.Display;

import servicios.SendMail;

/**
 * Clase que se encarga de controlar la logica de EnvioPorCorreoDialog
 *
 */
public class EnvioPorCorreoController extends DialogoController<EnvioPorCorreoDialog> {
	/**
	 * Invoices to send; this array is handed directly to SendMail.sendInvoices when the task runs.
	 */
	protected Invoice[] facturas;

	public EnvioPorCorreoController(EnvioPorCorreoDialog dialogo, Invoice[] facturas) {
		super(dialogo);
		this.facturas = facturas;
	}

	@Override
	protected boolean loadData() {
		// Nothing is preloaded; the message body is fetched in setupDialog instead.
		return true;
	}

	@Override
	protected void setupDialog() {
		super.setupDialog();
		// If reading the LEYENDA_CORREO parameter fails, a message box says so and the dialog
		// keeps whatever content it already had.
		try {
			dialogo.setContenido(ParametrosActions.INSTANCE.getParamOrEmpty(ParametrosActions.LEYENDA_CORREO));
		} catch (Exception e) {
			MessageDialog dialog = new MessageDialog(dialogo.getShell());
			dialog.setTitle("Envio por correo");
			dialog.setMessage("No se pudo obtener el mensaje configurado");
			dialog.open();
		}
	}

	@Override
	protected boolean aceptar() {
		// The text is captured in a final local because the anonymous task can only use
		// effectively final values; it freezes the body at the moment Accept is pressed.
		final String contents = dialogo.getContenido();
		E2500Task task = new E2500Task("Enviando correo") {

			@Override
			public void run() {
				Issuer issuer = IssuerSingleton.INSTANCE.getIssuer();
				final String fromName = issuer.getName();
				final String fromMail = issuer.getEmail();
				// Becomes true only when a SENT invoice was not already flagged "S", so re-sending
				// invoices that were already sent posts no notification.
				boolean needsUpdate = false;
				HashMap<String, SendMail.SendMailResponse> response = SendMail.sendInvoices(facturas, fromName, fromMail, contents);

				StringBuilder builder = new StringBuilder();

				for (Iterator<String> iterator = response.keySet().iterator(); iterator.hasNext();) {
					String key = iterator.next();
					SendMail.SendMailResponse res = response.get(key);

					// NO_MAIL, ERROR_AUTH and ERROR each append one line ending in the folio key;
					// for example, two failed folios produce a two-line extra description.
					switch (res) {
					case NO_MAIL:
						builder.append("No se cuenta con el correo del cliente de la factura con el folio ERP:");
						builder.append(key);
						builder.append("\n");
						break;
					case ERROR_AUTH:
						builder.append("No se pudo autenticar para mandar el correo del folio ERP:");
						builder.append(key);
						builder.append("\n");
						break;
					case ERROR:
						builder.append("Ocurrio un error al mandar el correo del folio ERP:");
						builder.append(key);
						builder.append("\n");
						break;
					case SENT:
						// Cambiar a "enviado" el estado de la factura a SENT.
						Invoice invoice = InvoiceActions.INSTANCE.getByFolioERP(key);
						if (!invoice.getEnviado().equals("S")) {
							invoice.setEnviado("S");
							InvoiceActions.INSTANCE.update(invoice);
							needsUpdate = true;
						}
						break;
					}
				}

				// A non-empty report means at least one failure; the task then carries an info
				// block listing those folios and its status is not touched here; with no failures
				// the status becomes FINISHED.
				if (builder.length() > 0) {
					E2500TaskInfo info = new E2500TaskInfo();
					this.setInfo(info);
					info.setImage(null);
					info.setTitle("Envio de correos");
					info.setShortDescription("Error al enviar los siguientes correos.");
					info.setExtraDescription(builder.toString());
				} else {
					this.status = E2500TaskStatus.FINISHED;
				}

				if (needsUpdate) {
					// asyncExec queues the notification on the SWT display thread and returns
					// without waiting for it.
					Display.getDefault().asyncExec(new Runnable() {

						@Override
						public void run() {
							NotificationCenter.INSTANCE.notify("INVOICE_NEEDS_UPDATE", null);
						}
					});
				}
			}
		};

		E2500TaskManager.INSTANCE.manager.addTask(task);
		return true;
	}
}
