/*
 * Sends one email through JavaMail using the settings and content held in a CorreoBean.
 * enviarCorreo turns the bean's server, port, protocol, TLS, SSL and auth flags into session
 * properties. It then builds a multipart message from an optional HTML body and one part per
 * attachment that has content, connects, and sends to the semicolon-separated recipients. It
 * returns false when the server is empty or no recipient parsed, and true after sending. Other
 * failures propagate as exceptions.
 */
package com.galnoza.mail;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

public class EnvioCorreo {
    /**
     * Envio del Correo
     */
    public synchronized boolean enviarCorreo(CorreoBean oNCorreo) throws MessagingException,
        UnsupportedEncodingException, FileNotFoundException, IOException, Exception {
        // Set only when autenticacion is exactly "S", and decides which connect call is used
        // below.
        boolean requireAuth = false;
        String port = oNCorreo.getPort();
        String protocolo = oNCorreo.getTipoServidor();
        String servidor = oNCorreo.getServidorDeCorreo();
        String localhostDomain = oNCorreo.getLocalhostDomain();


        // An empty server stops before any session is built. A null server or null local domain
        // would instead throw NullPointerException from equals.
        if (servidor.equals("")) {
            System.err.println("No hay servidor: " + oNCorreo.getServidorDeCorreo());
            return false;
        }
        // Propiedades
        Properties props = new Properties();

        // Confiar solo en el servidor configurado
        props.put("mail.smtp.ssl.trust", servidor);
        props.setProperty("mail.smtp.host", servidor);
        // Properties rejects null values, so port, protocol and usuarioCorreo must be non-null to
        // get past these setProperty calls.
        props.setProperty("mail.smtp.port", port);
        props.setProperty("mail.transport.protocol", protocolo);
        if (!localhostDomain.equals("")) {
            props.setProperty("mail.smtp.localhost", localhostDomain);
        }
        /*
         * Comprobar si el servidor de correo tiene habilitado TLS...
         */
        if (oNCorreo.getUsoDeTLS() != null && oNCorreo.getUsoDeTLS().equals("S")) {
            System.out.println("Habilitar TLS");
            props.setProperty("mail.smtp.starttls.enable", "true");
            // Forzar TLSv1.2
            props.setProperty("mail.smtp.ssl.protocols", "TLSv1.2");
        } else {
            props.setProperty("mail.smtp.starttls.enable", "false");
        }
        // As with TLS, only the exact string "S" enables the option; null, "s" or any other value
        // writes "false" explicitly.
        if (oNCorreo.getUsoDeSSL() != null && oNCorreo.getUsoDeSSL().equals("S")) {
            System.out.println("Habilitando SSL");
            props.setProperty("mail.smtp.ssl.enable", "true");
        } else {
            props.setProperty("mail.smtp.ssl.enable", "false");
        }
        // The SMTP user comes from usuarioCorreo, while the From address below comes from
        // cuentaCorreo, so the two can differ.
        props.setProperty("mail.smtp.user", oNCorreo.getUsuarioCorreo());
        if (oNCorreo.getAutenticacion() != null && oNCorreo.getAutenticacion().equals("S")) {
            props.setProperty("mail.smtp.auth", "true");
            requireAuth = true;
        } else {
            props.setProperty("mail.smtp.auth", "false");
        }
        String usuario = oNCorreo.getCuentaCorreo();
        Session session = null;
        // Crear la Sesion
        session = Session.getInstance(props);


        MimeMessage message = new MimeMessage(session);
        // Definir el Remitente
        message.setFrom(new InternetAddress(usuario));

        String[] temp = oNCorreo.getCorreos().split(";");

        // Agregar destinatarios
        for (int i = 0; i < temp.length; i++) {
            try {
                // With strict set to false, an address that still fails to parse is printed and
                // skipped, and the remaining recipients are still added.
                message.addRecipient(Message.RecipientType.TO, new InternetAddress(temp[i], false));
            } catch (AddressException e) {
                System.out.println(e.getMessage());
            }
        }
        // Definir el asunto
        message.setSubject(oNCorreo.getAsunto());
        // Definir mensaje
        String mensaje = oNCorreo.getMensaje();

        MimeMultipart multiParte = new MimeMultipart();
        // A null, blank or whitespace-only message adds no text part, so the multipart may hold
        // only attachments or nothing at all.
        if (mensaje != null && !mensaje.trim().equals("")) {
            MimeBodyPart texto = new MimeBodyPart();
            texto.setContent(mensaje, "text/html");
            multiParte.addBodyPart(texto);
        }

        for (CorreoBean.Archivo archivo : oNCorreo.getArchivos()) {
            // Attachments with null content are skipped; name and mimetype are passed on as set.
            if (archivo.getContenido() != null) {
                BodyPart bodyPart = new MimeBodyPart();
                bodyPart.setDataHandler(
                    new DataHandler(new ByteArrayDataSource(archivo.getContenido(), archivo.getMimetype())));
                bodyPart.setFileName(archivo.getNombre());
                multiParte.addBodyPart(bodyPart);
            }
        }

        message.setContent(multiParte);
        System.err.println(props);
        // getAllRecipients returns null when no address was added, hence the null check before
        // reading the length.
        if (message.getAllRecipients() != null && message.getAllRecipients().length > 0) {
            // Transporte
            Transport t = session.getTransport(oNCorreo.getTipoServidor());
            System.out.println("Conectando con el servidor: " + servidor + " usuario " + oNCorreo.getUsuarioCorreo());
            // With auth, host and port are passed explicitly, and Integer.parseInt throws
            // NumberFormatException for a non-numeric port. Without auth, connect() takes host and
            // port from the session properties set above.
            if (requireAuth)
                t.connect(servidor, Integer.parseInt(port), oNCorreo.getUsuarioCorreo(),
                    oNCorreo.getPwdServidor());
            else
                t.connect();
            System.out.println("Enviando correo...");
            // El metodo sendMessage unicamente envia el mensaje.
            t.sendMessage(message, message.getAllRecipients());
            System.out.println("Cerrar conexión");
            // Cierre de la conexion.
            t.close();
            return true;
        } else {
            return false;
        }
    }

}
