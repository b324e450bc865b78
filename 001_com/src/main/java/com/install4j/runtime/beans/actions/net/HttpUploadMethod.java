package com.install4j.runtime.beans.actions.net;

/**
 * HTTP methods for uploads.
 */
public enum HttpUploadMethod {
    POST,
    PUT
}
