/*
 * Holds one API call's resource name, format, HTTP method and body content, plus a mutable map of
 * query parameters. RedmineRestApi reads the package-private fields directly when building the
 * URL.
 */
package com.zenvetec.redminerestapi;

import java.util.HashMap;

public class Request {
    final RequestType type;
    final String requestFile;
    final String method;
    final RequestContent content;
    final HashMap<String, String> params;

    public Request(String requestFile, RequestType type, String method, RequestContent content) {
        this.requestFile = requestFile;
        this.type = type;
        this.method = method;
        this.content = content;
        this.params = new HashMap<>();
    }

    public RequestType getType() {
        return type;
    }

    public String getRequestFile() {
        return requestFile;
    }

    public String getMethod() {
        return method;
    }

    public RequestContent getContent() {
        return content;
    }

    /**
     * Replaces any earlier value for the same name and returns it, or null if there was none.
     * HashMap order makes the query parameter order unspecified.
     */
    public String setParam(String param, String value) {
        return this.params.put(param, value);
    }

    public HashMap<String, String> getParams() {
        return params;
    }
}
