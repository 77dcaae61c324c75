/*
 * Sends a background POST to the tracking URL in Constants.URL_CORREO_SEGUIMIENTO each time
 * facturaAutorizada is called, reporting the current issuer's RFC and the application version.
 * Nothing is sent when that URL is null. The request runs on its own thread, so the caller never
 * waits for it and never sees its failures, which are only printed. The body is one form field,
 * "data", whose value is built in three layers: each part is Base64-encoded, the parts are joined
 * with '|', the joined text is Base64-encoded again, and the result is URL-encoded.
 */
package servicios;

import dominio.Constants;
import dominio.Issuer;
import dominio.IssuerSingleton;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.commons.ssl.Base64;

public enum SeguimientoRegistroContribuyentes {
    INSTANCE;

    public void facturaAutorizada(){
        // A null URL means tracking is switched off, so no thread or connection is created.
        if(Constants.URL_CORREO_SEGUIMIENTO == null){
            return;
        }

        // Each call starts a new thread, and no result or error comes back to the caller.
        new Thread(){
            @Override
            public void run() {
                Issuer contribuyente = IssuerSingleton.INSTANCE.getIssuer();
                try {
                    // A line length of -1 keeps the encoded output on a single line, so no line
                    // breaks end up inside the form value.
                    Base64 b64 = new Base64(-1);
                    URL url = new URL(Constants.URL_CORREO_SEGUIMIENTO);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");

                    OutputStream output = connection.getOutputStream();

                    // Payload: key|rfc|version, each part Base64-encoded
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(_b64EncodedString("APP_KEY_PLACEHOLDER"));
                    buffer.append('|');
                    buffer.append(_b64EncodedString(contribuyente.getRfc()));
                    buffer.append('|');
                    buffer.append(_b64EncodedString("E2500-V"+ Constants.VERSION));

                    _write(output, "data=");
                    // Base64 output can contain '+', '/' and '=', so the outer encoding is
                    // URL-encoded before it is written as a form value.
                    _writeUsingHTMLEncode(output, b64.encodeToString(buffer.toString().getBytes("UTF8")));
                    output.close();

                    // Opening the input stream makes the connection complete the request and wait
                    // for the server's reply.
                    InputStream inputStream = connection.getInputStream();
                    byte buffer_[] = new byte[10000];
                    // At most one read of up to 10000 bytes is made, and the content is never
                    // used.
                    inputStream.read(buffer_);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private static void _write(OutputStream output, String string)
            throws UnsupportedEncodingException, IOException {
        output.write(string.getBytes("UTF8"));
    }

    private static void _writeUsingHTMLEncode(OutputStream output, String string)
            throws UnsupportedEncodingException, IOException {
        // Encodes the string as application/x-www-form-urlencoded in UTF-8, then writes the
        // resulting bytes.
        output.write(URLEncoder.encode(string, "UTF8").getBytes("UTF8"));
    }

    /**
     * The same Base64 settings as the outer encoding are used, so no part contains line breaks.
     */
    private static String _b64EncodedString(String string) throws UnsupportedEncodingException {
        Base64 b64 = new Base64(-1);
        return b64.encodeToString(string.getBytes("UTF8"));
    }
}
