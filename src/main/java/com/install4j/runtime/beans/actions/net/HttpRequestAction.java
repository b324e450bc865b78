/*
 * Extends the shared request settings with a request method, form data or a raw body, three
 * variable names for the response, and a complete second set of the same request fields for
 * rollback. The main and rollback groups are stored side by side and never copied from one
 * another. The rollback request therefore keeps GET, an empty URL and empty form data until each
 * is set. Like its base, the class only stores values.
 */
package com.install4j.runtime.beans.actions.net;

import com.install4j.runtime.beans.KeyValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Bean for the http request action, with the properties that HttpRequestActionBeanInfo describes.
 */
public class HttpRequestAction extends AbstractHttpRequestAction {

    /**
     * Three independent variable names, all starting empty. Nothing here requires them to differ,
     * so two could name the same variable.
     */
    private String responseVariableName = "";
    private String responseCodeVariableName = "";
    private String responseHeadersVariableName = "";
    /**
     * Defaults to GET, as rollbackRequestMethod does.
     */
    private HttpRequestMethod requestMethod = HttpRequestMethod.GET;
    /**
     * Starts as an empty ArrayList. setFormData stores the caller's list itself and getFormData
     * returns that same list, so both sides see later edits; rollbackFormData behaves the same
     * way.
     */
    private List<KeyValuePair> formData = new ArrayList<>();
    /**
     * Only a flag: the rollback URL, method, form data and body fields keep their values whether
     * it is true or false.
     */
    private boolean performRollbackRequest;
    private String rollbackUrl = "";
    private HttpRequestMethod rollbackRequestMethod = HttpRequestMethod.GET;
    private List<KeyValuePair> rollbackFormData = new ArrayList<>();
    /**
     * Both useRequestBody and formData are kept, with no rule here that only one of them is
     * filled. The body and its content type start as empty strings.
     */
    private boolean useRequestBody;
    private String requestBodyContentType = "";
    private String requestBody = "";
    /**
     * Mirrors the main body trio for the rollback request: a flag, a content type and the body
     * text, each stored independently.
     */
    private boolean useRollbackRequestBody;
    private String rollbackRequestBodyContentType = "";
    private String rollbackRequestBody = "";

    public String getResponseVariableName() {
        return responseVariableName;
    }

    public void setResponseVariableName(String responseVariableName) {
        this.responseVariableName = responseVariableName;
    }

    public String getResponseCodeVariableName() {
        return responseCodeVariableName;
    }

    public void setResponseCodeVariableName(String responseCodeVariableName) {
        this.responseCodeVariableName = responseCodeVariableName;
    }

    public String getResponseHeadersVariableName() {
        return responseHeadersVariableName;
    }

    public void setResponseHeadersVariableName(String responseHeadersVariableName) {
        this.responseHeadersVariableName = responseHeadersVariableName;
    }

    public HttpRequestMethod getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(HttpRequestMethod requestMethod) {
        this.requestMethod = requestMethod;
    }

    public List<KeyValuePair> getFormData() {
        return formData;
    }

    public void setFormData(List<KeyValuePair> formData) {
        this.formData = formData;
    }

    public boolean isPerformRollbackRequest() {
        return performRollbackRequest;
    }

    public void setPerformRollbackRequest(boolean performRollbackRequest) {
        this.performRollbackRequest = performRollbackRequest;
    }

    public String getRollbackUrl() {
        return rollbackUrl;
    }

    public void setRollbackUrl(String rollbackUrl) {
        this.rollbackUrl = rollbackUrl;
    }

    public HttpRequestMethod getRollbackRequestMethod() {
        return rollbackRequestMethod;
    }

    public void setRollbackRequestMethod(HttpRequestMethod rollbackRequestMethod) {
        this.rollbackRequestMethod = rollbackRequestMethod;
    }

    public List<KeyValuePair> getRollbackFormData() {
        return rollbackFormData;
    }

    public void setRollbackFormData(List<KeyValuePair> rollbackFormData) {
        this.rollbackFormData = rollbackFormData;
    }

    public boolean isUseRequestBody() {
        return useRequestBody;
    }

    public void setUseRequestBody(boolean useRequestBody) {
        this.useRequestBody = useRequestBody;
    }

    public String getRequestBodyContentType() {
        return requestBodyContentType;
    }

    public void setRequestBodyContentType(String requestBodyContentType) {
        this.requestBodyContentType = requestBodyContentType;
    }

    public String getRequestBody() {
        return requestBody;
    }

    public void setRequestBody(String requestBody) {
        this.requestBody = requestBody;
    }

    public boolean isUseRollbackRequestBody() {
        return useRollbackRequestBody;
    }

    public void setUseRollbackRequestBody(boolean useRollbackRequestBody) {
        this.useRollbackRequestBody = useRollbackRequestBody;
    }

    public String getRollbackRequestBodyContentType() {
        return rollbackRequestBodyContentType;
    }

    public void setRollbackRequestBodyContentType(String rollbackRequestBodyContentType) {
        this.rollbackRequestBodyContentType = rollbackRequestBodyContentType;
    }

    public String getRollbackRequestBody() {
        return rollbackRequestBody;
    }

    public void setRollbackRequestBody(String rollbackRequestBody) {
        this.rollbackRequestBody = rollbackRequestBody;
    }
}
