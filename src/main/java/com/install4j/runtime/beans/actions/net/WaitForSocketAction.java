package com.install4j.runtime.beans.actions.net;

/**
 * Bean for the wait for socket action, with the properties that WaitForSocketActionBeanInfo describes.
 */
public class WaitForSocketAction extends AbstractWaitForConnectionAction {

    private String host = "";
    private String port = "";

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }
}
