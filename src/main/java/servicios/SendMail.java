/*
 * Emails invoice PDFs and XMLs to each client and reports a per-invoice outcome. The array
 * overload groups invoices by the client's email address and calls the list overload once per
 * address, so every invoice in a group shares one message and one result. The list overload
 * attaches files only for authorized or canceled invoices. It reads the mail server settings from
 * ParametrosActions on every call and maps failures to ERROR, ERROR_AUTH or NO_MAIL.
 */
package servicios;

import com.zenvetec.e2500.dao.actions.ParametrosActions;
import com.galnoza.mail.CorreoBean;
import com.galnoza.mail.EnvioCorreo;

import dominio.Client;
import dominio.Constants;
import dominio.Invoice;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.mail.AuthenticationFailedException;
import javax.mail.MessagingException;

import org.apache.commons.ssl.Base64;

public class SendMail {
    /**
     * SENT and ERROR come from the send attempt. ERROR_AUTH means the server rejected the
     * credentials. NO_MAIL means the invoice's client had no usable address, so no send was tried.
     */
    public enum SendMailResponse {
        SENT, ERROR, NO_MAIL, ERROR_AUTH
    }

    /**
     * Returns results keyed by getFolioErp, so invoices that share a folio leave only the last
     * result written. For example, three invoices where two share an address produce two messages,
     * and both invoices in the shared one get the same response.
     */
    public static HashMap<String, SendMailResponse> sendInvoices(Invoice[] facturas,
                                                                 String fromName,
                                                                 String fromMail,
                                                                 String contents){
        HashMap<String, List<Invoice>>
                invoiceMap = new HashMap<String, List<Invoice>>();
        HashMap<String, SendMailResponse>
                responses = new HashMap<String, SendMailResponse>();

        for (int i = 0; i < facturas.length; i++) {
            Client client = facturas[i].getClient();
            // A missing client, a null email or an email of only spaces all count as no address.
            if (client == null || client.getEmail() == null || client.getEmail().trim().equals("")){
                responses.put(facturas[i].getFolioErp(), SendMailResponse.NO_MAIL);
                continue; //por que no tiene mail
            }
            // Grouping uses the email exactly as stored, untrimmed, so addresses that differ only
            // in spacing or case get separate messages.
            List<Invoice> invoiceList =
                    invoiceMap.get(client.getEmail());
            if (invoiceList == null){
                invoiceList = new ArrayList<Invoice>();
                invoiceMap.put(client.getEmail(), invoiceList);
            }

            invoiceList.add(facturas[i]);
        }

        for (String email : invoiceMap.keySet()) {
            List<Invoice> invoices = invoiceMap.get(email);
            // The greeting name comes from the group's first invoice.
            String name = "";
            if (invoices.size() > 0){
                if (invoices.get(0).getClient() == null){
                    name = invoices.get(0).getClientName();
                }else{
                    name = invoices.get(0).getClient().getName();
                }
            }
            SendMailResponse response = sendInvoices(invoices, name, fromMail, email, contents);
            for (Invoice invoice : invoices) {
                responses.put(invoice.getFolioErp(), response);
            }
        }
        return responses;
    }

    /**
     * Builds one message to the address in "to" holding the attachments of every authorized or
     * canceled invoice in the list. Invoices in any other state add nothing, but the message is
     * still sent. Any exception becomes ERROR, except an authentication failure, which becomes
     * ERROR_AUTH.
     */
    public static SendMailResponse sendInvoices(List<Invoice> facturas,
                                                          String toName,
                                                          String fromMail,
                                                          String to,
                                                          String contents){
        try {
            EnvioCorreo envioCorreo = new EnvioCorreo();
            CorreoBean bean = new CorreoBean();

            for (Invoice factura : facturas) {
                // A null state throws here, and the generic catch turns it into ERROR.
                if (factura.getState().equals(Constants.FACTURA_AUTORIZADA)
                        || factura.getState().equals(Constants.FACTURA_CANCELADA)) {
                    CorreoBean.Archivo archivo = new CorreoBean.Archivo();
                    archivo.setNombre(factura.getFilenameBaseFormat()+".pdf");
                    archivo.setMimetype("application/pdf");
                    archivo.setContenido(factura.getPdf());
                    bean.getArchivos().add(archivo);

                    archivo = new CorreoBean.Archivo();
                    archivo.setNombre(factura.getFilenameBaseFormat()+".xml");
                    archivo.setMimetype("application/xml");
                    archivo.setContenido(factura.getXml().getBytes("UTF8"));
                    bean.getArchivos().add(archivo);

                    // Canceled invoices get a third attachment, the cancellation acknowledgement
                    // XML, after their PDF and XML.
                    if (factura.getState().equals(Constants.FACTURA_CANCELADA)){
                        archivo = new CorreoBean.Archivo();
                        archivo.setNombre(factura.getFilenameBaseFormat()+"-acuse.xml");
                        archivo.setMimetype("application/xml");
                        archivo.setContenido(factura.getXmlCanceled().getBytes("UTF8"));
                        bean.getArchivos().add(archivo);
                    }

                }
            }

            // Server settings are read fresh on every send, so parameter changes apply to the next
            // message without a restart.
            String port = ParametrosActions.INSTANCE.getParamOrEmpty(ParametrosActions.EMAIL_PORT),
                    tipo = ParametrosActions.INSTANCE.getParamOrEmpty(ParametrosActions.EMAIL_TIPO),
                    host = ParametrosActions.INSTANCE.getParamOrEmpty(ParametrosActions.EMAIL_HOST);
            String email = ParametrosActions.INSTANCE.getParamOrEmpty(ParametrosActions.EMAIL_CUENTA),
                    user = ParametrosActions.INSTANCE.getParamOrEmpty(ParametrosActions.EMAIL_USUARIO),
                    password = ParametrosActions.INSTANCE.getParamOrEmpty(ParametrosActions.EMAIL_PASS),
                    auth = ParametrosActions.INSTANCE.getParamOrEmpty(ParametrosActions.EMAIL_AUTH),
                    secure = ParametrosActions.INSTANCE.getParamOrEmpty(ParametrosActions.EMAIL_SEGURA),
                    localhostDomain = ParametrosActions.INSTANCE.getParamOrEmpty(ParametrosActions.EMAIL_LOCALHOST_DOMAIN);


            bean.setPort(port);
            bean.setTipoServidor(tipo);
            bean.setServidorDeCorreo(host);
            bean.setCuentaCorreo(email);
            bean.setUsuarioCorreo(user);
            bean.setPwdServidor(password);
            bean.setAutenticacion(auth);
            bean.setCorreos(to);
            bean.setLocalhostDomain(localhostDomain);
            bean.setAsunto("Esta usted recibiendo un CFDI (Factura) para " + toName);
            // replaceAll swaps every "#NOMBRE" marker in the body for the recipient's name.
            contents = contents.replaceAll("#NOMBRE", toName);
            bean.setMensaje(contents);
            // The match is exact and case-sensitive; any other value leaves both TLS and SSL
            // unset.
            if (secure.equals("TLS")) {
                bean.setUsoDeTLS("S");
            } else if (secure.equals("SSL")) {
                bean.setUsoDeSSL("S");
            }

            // A false return from enviarCorreo falls through to ERROR.
            if (envioCorreo.enviarCorreo(bean)) {
                return SendMailResponse.SENT;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (MessagingException e) {
            // Authentication failures are reported to the caller rather than printed, so they can
            // be told apart from other mail errors.
            if (e instanceof AuthenticationFailedException) {
                return SendMailResponse.ERROR_AUTH;
            } else {
                e.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return SendMailResponse.ERROR;
    }

    private static String _b64EncodedString(String string) throws UnsupportedEncodingException {
        Base64 b64 = new Base64(-1);
        return b64.encodeToString(string.getBytes("UTF8"));
    }
}
