package com.install4j.runtime.beans.actions.net;

/**
 * HTTP request methods.
 */
public enum HttpRequestMethod {
    GET(false),
    POST(true),
    PUT(true),
    DELETE(false),
    HEAD(false);

    private final boolean bodyFormData;

    HttpRequestMethod(boolean bodyFormData) {
        this.bodyFormData = bodyFormData;
    }

    /**
     * Whether form data is sent in the message body; for other methods it is appended to the URL
     * as a query string.
     */
    public boolean isBodyFormData() {
        return bodyFormData;
    }

    /**
     * Methods are shown as they are written in the protocol.
     */
    @Override
    public String toString() {
        return name();
    }
}
