/*
 * Stores a URL string, a flag to accept all response codes and a variable name for the response
 * code as plain bean properties. They sit on top of the settings inherited from
 * AbstractWaitForConnectionAction.
 */
package com.install4j.runtime.beans.actions.net;

/**
 * Bean for the wait for http server action, with the properties that WaitForHttpServerActionBeanInfo describes.
 */
public class WaitForHttpServerAction extends AbstractWaitForConnectionAction {

    /**
     * Both string properties start empty rather than null, but their setters store null if given
     * it.
     */
    private String url = "";
    private boolean acceptAllResponseCodes;
    private String responseCodeVariableName = "";

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isAcceptAllResponseCodes() {
        return acceptAllResponseCodes;
    }

    public void setAcceptAllResponseCodes(boolean acceptAllResponseCodes) {
        this.acceptAllResponseCodes = acceptAllResponseCodes;
    }

    public String getResponseCodeVariableName() {
        return responseCodeVariableName;
    }

    public void setResponseCodeVariableName(String responseCodeVariableName) {
        this.responseCodeVariableName = responseCodeVariableName;
    }
}
