/*
 * Lists the two HTTP methods an upload can use; toString returns the label each constant was built
 * with.
 */
package com.install4j.runtime.beans.actions.net;

/**
 * HTTP methods for uploads.
 */
public enum HttpUploadMethod {
    POST("POST"),
    PUT("PUT");

    private final String label;

    HttpUploadMethod(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
