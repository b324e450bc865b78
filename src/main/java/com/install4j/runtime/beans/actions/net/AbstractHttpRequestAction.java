/*
 * Shared base for request beans, holding the address, two timeouts, request headers, a script
 * property and two flags, each with a plain getter and setter. Subclasses add their own fields on
 * top, and nothing here validates the URL or the timeouts.
 */
package com.install4j.runtime.beans.actions.net;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.runtime.beans.KeyValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Bean for the abstract http request action, with the properties that AbstractHttpRequestActionBeanInfo describes.
 */
public abstract class AbstractHttpRequestAction extends AbstractInstallOrUninstallAction {

    /**
     * Starts null and stays null until set; no default script is created.
     */
    private ScriptProperty connectionFailureScript;
    /**
     * Both timeouts start at 0 and accept any int, negative ones included; this class defines no
     * unit for them.
     */
    private int connectTimeout;
    private int readTimeout;
    private String url = "";
    /**
     * Starts as an empty ArrayList, and the setter keeps the caller's list itself. Because a List
     * allows repeated elements, the same header name may appear more than once.
     */
    private List<KeyValuePair> requestHeaders = new ArrayList<>();
    private boolean logRequestHeaders;
    private boolean acceptAllCertificates;

    public ScriptProperty getConnectionFailureScript() {
        return connectionFailureScript;
    }

    public void setConnectionFailureScript(ScriptProperty connectionFailureScript) {
        this.connectionFailureScript = connectionFailureScript;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<KeyValuePair> getRequestHeaders() {
        return requestHeaders;
    }

    public void setRequestHeaders(List<KeyValuePair> requestHeaders) {
        this.requestHeaders = requestHeaders;
    }

    public boolean isLogRequestHeaders() {
        return logRequestHeaders;
    }

    public void setLogRequestHeaders(boolean logRequestHeaders) {
        this.logRequestHeaders = logRequestHeaders;
    }

    public boolean isAcceptAllCertificates() {
        return acceptAllCertificates;
    }

    public void setAcceptAllCertificates(boolean acceptAllCertificates) {
        this.acceptAllCertificates = acceptAllCertificates;
    }
}
