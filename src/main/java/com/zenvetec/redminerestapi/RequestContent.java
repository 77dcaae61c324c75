/*
 * Base for request bodies. Its transient fields link back to the Request and name the class the
 * reply is parsed into, and Gson leaves both out of the body.
 */
package com.zenvetec.redminerestapi;

public abstract class RequestContent {
    protected transient Request request;
    protected transient Class responseType;

    protected RequestContent() {
    }

    public Request getRequest() {
        return this.request;
    }

    public Class getResponseType() {
        return this.responseType;
    }
}
