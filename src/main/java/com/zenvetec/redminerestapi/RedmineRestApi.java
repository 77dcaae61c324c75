/*
 * Sends a Request to a Redmine-style HTTP endpoint. The URL is built from the base url, the
 * resource name, the format as an extension, an optional key and the request's parameters. For
 * POST and PUT, the content object is serialized with Gson as the body, and the reply is parsed
 * into the content's response type. URL and I/O failures are printed and yield null.
 */
package com.zenvetec.redminerestapi;

import com.google.gson.Gson;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

public class RedmineRestApi {
    private String url;
    private String key;

    public RedmineRestApi(String url) {
        this(url, null);
    }

    public RedmineRestApi(String url, String key) {
        this.url = url;
        this.key = key;
    }

    public Object request(Request request) {
        // Only Gson is used for bodies and replies, so the XML type is rejected up front.
        if (request.type == RequestType.XML) {
            throw new UnsupportedOperationException("XML not supported");
        }

        // started records whether '?' has been written, so the first query parameter gets '?' and
        // later ones '&'. With key k and one parameter cf_3=x, the query becomes ?key=k&cf_3=x.
        boolean started = false;

        StringBuilder builderUrl = new StringBuilder();
        builderUrl.append(this.url);
        builderUrl.append("/");
        builderUrl.append(request.requestFile);
        builderUrl.append(".");
        builderUrl.append(request.type.toString());

        if (this.key != null) {
            started = true;
            builderUrl.append("?key=");
            builderUrl.append(this.key);
        }

        Iterator<Map.Entry<String, String>> it = request.getParams().entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> e = it.next();
            if (started) {
                builderUrl.append("&");
            }  else {
                started = true;
                builderUrl.append("?");
            }
            builderUrl.append(e.getKey());
            builderUrl.append("=");
            builderUrl.append(e.getValue());
        }

        try {
            URL url = new URL(builderUrl.toString());
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoOutput(true);
            // Redirects are not followed, so a redirect reply is read as the response itself.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod(request.method);

            Gson gson = new Gson();
            if (request.method.equals("POST") || request.method.equals("PUT")) {
                connection.setRequestProperty("Content-Type", "application/"+request.type.toString());

                // Only requests with a body write one; opening the output stream would turn a GET into a POST
                OutputStream outputStream = connection.getOutputStream();
                JsonWriter output = new JsonWriter(new OutputStreamWriter(outputStream));
                // Gson skips the transient request and responseType fields, so the body holds only
                // the subclass's own fields, such as IssueRequestCreate's issue.
                gson.toJson(gson.toJsonTree(request.content), output);

                output.close();
            }

            // For error statuses, getInputStream throws an IOException, which lands in the catch
            // and ends in a null return.
            InputStream inputStream = connection.getInputStream();
            Object response = gson.fromJson(new InputStreamReader(inputStream), request.getContent().getResponseType());
            connection.getResponseCode();

            connection.disconnect();
            return response;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getUrl() {
        return url;
    }

    public String getKey() {
        return key;
    }
}
