/*
 * Drives the "Enviar por correo" command end to end against real local SMTP servers. configurar
 * writes the mail parameters and the client, and servidor starts a GreenMail server on a free port
 * that accepts the configured account. Each test then selects invoices, answers the "Enviar Por
 * Correo" dialog by pressing Enviar, and inspects the received messages and the invoice's enviado
 * flag. The parameters are shared program state, so the port last passed to configurar decides
 * which server the next mail reaches. Database reads come only after Pantalla.esperarTareas,
 * because the sending runs as a task.
 */
package com.zenvetec.e2500.uitest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenvetec.e2500.dao.actions.ClientActions;
import com.zenvetec.e2500.dao.actions.InvoiceActions;
import com.zenvetec.e2500.dao.actions.ParametrosActions;
import com.zenvetec.ui.dialogs.EnvioPorCorreoDialog;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import dominio.Client;
import dominio.Constants;
import dominio.Invoice;

import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;

import javax.mail.BodyPart;
import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * "Enviar por correo": the text of the mail settings, the mail over SMTP (GreenMail) to the
 * client's address with the PDF and XML attached and the invoice marked sent; a failure reaches
 * the task error dialog and marks nothing sent.
 */
public class EnviarCorreoTest {

	/**
	 * RFC shared by the client that configurar saves and by every invoice the tests create; the
	 * recipient and the subject's client name are checked against that client, so the two must
	 * match.
	 */
	private static final String RFC = "FSE070707AB2";

	/** The settings the mail dialog stores, and the client the invoices go to. */
	private static void configurar(int puerto) {
		// Each call creates or overwrites one parameter, so configurar can run again with another
		// port and the next send picks it up; elServidorQueSeConfiguraRecibeElSiguienteCorreo
		// depends on that.
		ParametrosActions.INSTANCE.createOrUpdateParam(ParametrosActions.EMAIL_TIPO, "smtp", "Tipo de servidor de correo");
		ParametrosActions.INSTANCE.createOrUpdateParam(ParametrosActions.EMAIL_HOST, "localhost", "Servidor de correo saliente");
		ParametrosActions.INSTANCE.createOrUpdateParam(ParametrosActions.EMAIL_PORT, String.valueOf(puerto), "Puerto servidor SMTP");
		ParametrosActions.INSTANCE.createOrUpdateParam(ParametrosActions.EMAIL_CUENTA, "facturas@empresa-f7.test", "Cuenta correo electrónico");
		ParametrosActions.INSTANCE.createOrUpdateParam(ParametrosActions.EMAIL_USUARIO, "facturas", "Usuario correo electrónico");
		ParametrosActions.INSTANCE.createOrUpdateParam(ParametrosActions.EMAIL_PASS, "secreto", "Contraseña correo electrónico");
		// Authentication is on, so the account, user and password stored here must be the same
		// ones servidor registers on the GreenMail server, or the send is refused.
		ParametrosActions.INSTANCE.createOrUpdateParam(ParametrosActions.EMAIL_AUTH, "S", "Autenticación de correo");
		// An empty secure layer, the first of the choices the description lists, because the
		// GreenMail setup used here speaks plain smtp.
		ParametrosActions.INSTANCE.createOrUpdateParam(ParametrosActions.EMAIL_SEGURA, "", "Capa segura {'', 'TLS', 'SSL'}");
		ParametrosActions.INSTANCE.createOrUpdateParam(ParametrosActions.EMAIL_LOCALHOST_DOMAIN, "", "Parametro para configurar mail.smtp.localhost");
		// The template keeps the #NOMBRE placeholder: the first test sees it unchanged in the
		// dialog and replaced by the client's name in the sent body.
		ParametrosActions.INSTANCE.createOrUpdateParam(ParametrosActions.LEYENDA_CORREO, "<p>Estimado #NOMBRE, le enviamos su factura.</p>", "Texto de correo");
		Client cliente = new Client();
		cliente.setId("F7-CLI-1");
		cliente.setName("CLIENTE F7 CORREO");
		cliente.setRfc(RFC);
		cliente.setEmail("cliente.f7@correo-f7.test");
		// The client id is the same on every call, so calling configurar repeatedly keeps updating
		// one client.
		ClientActions.INSTANCE.createOrUpdate(cliente);
	}

	/** A local SMTP server that knows the account of the settings. */
	private static GreenMail servidor() {
		// Port 0 with dynamicPort lets GreenMail take a free port, read back with
		// getSmtp().getPort(), so two servers can run side by side.
		GreenMail servidor = new GreenMail(new ServerSetup(0, "localhost", "smtp").dynamicPort());
		servidor.start();
		// Registers the same address, login and password that configurar stores, so the
		// authenticated send is accepted.
		servidor.setUser("facturas@empresa-f7.test", "facturas", "secreto");
		return servidor;
	}

	@Test
	public void enviaElPdfYElXmlAlCorreoDelClienteYLaMarcaEnviada() throws Throwable {
		final GreenMail servidor = servidor();
		try {
			configurar(servidor.getSmtp().getPort());
			// The PDF bytes are plain ASCII text so that the attachment can later be compared as a
			// UTF-8 string.
			Invoice factura = Fixture.factura("F7-MAIL-7201", Constants.FACTURA_AUTORIZADA, System.currentTimeMillis(), RFC, "%PDF-1.4 f7".getBytes("UTF-8"), false);
			Fixture.seleccionar(factura);
			// Slot 0 receives the dialog's contenido and slot 1 the text shown in its StyledText;
			// an array is used because the lambda can only write through an effectively final
			// holder.
			final String[] mensaje = new String[2];
			Pantalla.Dialogos dialogos = new Pantalla.Dialogos();
			dialogos.cuando("Enviar Por Correo", shell -> {
				mensaje[0] = ((EnvioPorCorreoDialog) shell.getData()).getContenido();
				mensaje[1] = Pantalla.buscar(shell, StyledText.class).getText();
				Pantalla.pulsar(shell, "Enviar");
			});
			dialogos.ejecutar("com.zenvetec.e2500.commands.factura.enviarCorreo");
			// Both the shown text and the dialog's content still hold #NOMBRE; the placeholder is
			// only filled in the mail that is built.
			assertTrue(mensaje[1], mensaje[1].contains("Estimado #NOMBRE, le enviamos su factura."));
			assertTrue(mensaje[0], mensaje[0].contains("#NOMBRE"));

			// the database is read once the task is over (the program's pool has one connection)
			Pantalla.esperarTareas();
			// "S" after a successful send; the failure test expects "N".
			assertEquals("S", InvoiceActions.INSTANCE.getByFolioERP("F7-MAIL-7201").getEnviado());
			MimeMessage[] recibidos = servidor.getReceivedMessages();
			assertEquals(1, recibidos.length);
			MimeMessage correo = recibidos[0];
			// The recipient is the client's stored address, not the sending account.
			assertEquals("cliente.f7@correo-f7.test", correo.getAllRecipients()[0].toString());
			assertEquals("Esta usted recibiendo un CFDI (Factura) para CLIENTE F7 CORREO", correo.getSubject());
			Multipart partes = (Multipart) correo.getContent();
			// Three parts in this order: the body with the name filled in, then the PDF, then the
			// XML; the attachments are named A7201, not after the folio ERP F7-MAIL-7201.
			assertEquals(3, partes.getCount());
			assertTrue(String.valueOf(partes.getBodyPart(0).getContent()).contains("Estimado CLIENTE F7 CORREO"));
			assertEquals("A7201.pdf", partes.getBodyPart(1).getFileName());
			// contenido reads the decoded attachment, so the PDF must arrive byte for byte as
			// stored.
			assertEquals("%PDF-1.4 f7", contenido(partes.getBodyPart(1)));
			assertEquals("A7201.xml", partes.getBodyPart(2).getFileName());
			assertEquals(Fixture.xml(factura), contenido(partes.getBodyPart(2)));
		} finally {
			servidor.stop();
		}
	}

	/**
	 * Two servers run at once, and each send must reach the port configured just before it, so the
	 * settings are taken up per send.
	 */
	@Test
	public void elServidorQueSeConfiguraRecibeElSiguienteCorreo() throws Throwable {
		GreenMail primero = servidor();
		GreenMail segundo = servidor();
		try {
			configurar(primero.getSmtp().getPort());
			enviar(Fixture.factura("F7-MAIL-7204", Constants.FACTURA_AUTORIZADA, System.currentTimeMillis(), RFC, new byte[] { 4 }, false));
			configurar(segundo.getSmtp().getPort());
			enviar(Fixture.factura("F7-MAIL-7205", Constants.FACTURA_AUTORIZADA, System.currentTimeMillis(), RFC, new byte[] { 5 }, false));
			// Exactly one message each: the second send did not go to the first server.
			assertEquals(1, primero.getReceivedMessages().length);
			assertEquals(1, segundo.getReceivedMessages().length);
		} finally {
			primero.stop();
			segundo.stop();
		}
	}

	/** "Enviar por correo" of the invoice, sent as the dialog shows it. */
	private static void enviar(Invoice factura) throws Exception {
		Fixture.seleccionar(factura);
		Pantalla.Dialogos dialogos = new Pantalla.Dialogos();
		dialogos.cuando("Enviar Por Correo", shell -> Pantalla.pulsar(shell, "Enviar"));
		dialogos.ejecutar("com.zenvetec.e2500.commands.factura.enviarCorreo");
		// Waits for the tasks so the mail has gone out before the caller counts the servers'
		// messages.
		Pantalla.esperarTareas();
	}

	@Test
	public void unFalloDelServidorLlegaAlDialogoDeErroresYNoMarcaNadaEnviado() throws Throwable {
		int puerto;
		// Binding port 0 and closing the socket yields a port number nothing listens on, so the
		// SMTP connection fails.
		try (ServerSocket libre = new ServerSocket(0)) {
			puerto = libre.getLocalPort();
		}
		configurar(puerto);
		Invoice a = Fixture.factura("F7-MAIL-7202", Constants.FACTURA_AUTORIZADA, System.currentTimeMillis(), RFC, new byte[] { 1 }, false);
		Invoice b = Fixture.factura("F7-MAIL-7203", Constants.FACTURA_AUTORIZADA, System.currentTimeMillis(), RFC, new byte[] { 2 }, false);
		// Both invoices go in one command; each failure must be reported on its own.
		Fixture.seleccionar(a, b);
		Pantalla.Dialogos dialogos = new Pantalla.Dialogos();
		dialogos.cuando("Enviar Por Correo", shell -> Pantalla.pulsar(shell, "Enviar"));
		dialogos.ejecutar("com.zenvetec.e2500.commands.factura.enviarCorreo");

		// Polls for up to 30000 ms until the error dialog exists and mentions F7-MAIL-7203.
		Pantalla.esperar(() -> {
			Shell errores = Pantalla.shell("Errores en las tareas");
			return errores != null && Pantalla.textos(errores).contains("F7-MAIL-7203");
		}, 30000);
		// Then waits for every task, so the report and the database are final before they are
		// read.
		Pantalla.esperarTareas();
		Shell errores = Pantalla.shell("Errores en las tareas");
		try {
			String reporte = Pantalla.textos(errores);
			assertTrue(reporte, reporte.contains("Ocurrio un error al mandar el correo del folio ERP:F7-MAIL-7202"));
			assertTrue(reporte, reporte.contains("Ocurrio un error al mandar el correo del folio ERP:F7-MAIL-7203"));
		} finally {
			// Closed in finally so an assertion failure does not leave the dialog open for later
			// tests.
			Pantalla.cerrar(errores);
		}
		// "N": a failed send leaves the invoice unsent.
		assertEquals("N", InvoiceActions.INSTANCE.getByFolioERP("F7-MAIL-7202").getEnviado());
		assertEquals("N", InvoiceActions.INSTANCE.getByFolioERP("F7-MAIL-7203").getEnviado());
	}

	/**
	 * Writes the part's decoded data through its DataHandler and reads it back as UTF-8 for string
	 * comparison.
	 */
	private static String contenido(BodyPart parte) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		parte.getDataHandler().writeTo(bytes);
		return bytes.toString("UTF-8");
	}
}
