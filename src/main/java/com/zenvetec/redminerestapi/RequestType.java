/*
 * Enum of request formats whose toString returns the lowercase extension instead of the constant
 * name; name() still gives "JSON" or "XML".
 */
package com.zenvetec.redminerestapi;

/**
 * Format of a request. toString gives the extension and media subtype RedmineRestApi writes
 * ("json", "xml"). Only JSON is sent; XML requests are refused.
 */
public enum RequestType {
    JSON("json"),
    XML("xml");

    private final String extension;

    RequestType(String extension) {
        this.extension = extension;
    }

    @Override
    public String toString() {
        return extension;
    }
}
