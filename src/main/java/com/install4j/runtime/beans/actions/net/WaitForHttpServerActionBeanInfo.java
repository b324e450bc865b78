/*
 * Describes the "Wait for HTTP server" action to the bean framework. The constructor adds the URL
 * property first, then the properties the wait-for-connection base adds through
 * addCommonProperties, then an accept-all-response-codes flag and an Integer variable for the
 * response code. validateBean checks only that the URL is present and well formed.
 */
package com.install4j.runtime.beans.actions.net;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.common.BeanInfoUtil;

@BeanInfo
public class WaitForHttpServerActionBeanInfo extends AbstractWaitForConnectionActionBeanInfo implements BeanValidator {
    private static final String PROPERTY_URL = "url";
    private static final String PROPERTY_ACCEPT_ALL_RESPONSE_CODES = "acceptAllResponseCodes";
    /**
     * Public, unlike the other property constants, so code outside this class can refer to this
     * property name.
     */
    public static final String PROPERTY_RESPONSE_CODE_VARIABLE_NAME = "responseCodeVariableName";

    public WaitForHttpServerActionBeanInfo() {
        super(ActionBeanMessages.message("wait.for.http.server.action.name", "Wait for HTTP server"),
                ActionBeanMessages.html("wait.for.http.server.action.description", "Wait until an HTTP or HTTPS port becomes available. This is useful if you start a server, for example with " +
                        "a \"Start a service\" action, and need to wait until the server is operational before proceeding with the installation."), WaitForHttpServerAction.class);

        // The URL help reuses AbstractHttpRequestActionBeanInfo.TEXT_URL_FORMAT, so its format
        // notes match the HTTP request and upload actions.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_URL, getBeanClass(), ActionBeanMessages.message("wait.for.http.server.action.url.label", "URL"),
                ActionBeanMessages.html("wait.for.http.server.action.url.description", "The URL that should be checked. ") + AbstractHttpRequestActionBeanInfo.TEXT_URL_FORMAT));

        // Called after the URL descriptor and before the two response-related ones, which fixes
        // where the shared properties fall in that sequence.
        addCommonProperties();

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_ACCEPT_ALL_RESPONSE_CODES, getBeanClass(), ActionBeanMessages.message("wait.for.http.server.action.accept.all.response.codes.label", "Accept all response codes"),
                ActionBeanMessages.html("wait.for.http.server.action.accept.all.response.codes.description", "If selected, all response codes returned by the HTTP server will be accepted for the action to succeed. Otherwise, the action will continue to wait for a 2xx response code.")));

        // setVariableValueClass(Integer.class) records that the variable holds the numeric
        // response code. Per the help text, it is set only on success.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_RESPONSE_CODE_VARIABLE_NAME, getBeanClass(), ActionBeanMessages.message("wait.for.http.server.action.response.code.variable.name.label", "Variable name for response code"),
                ActionBeanMessages.html("wait.for.http.server.action.response.code.variable.name.description", "If set, the response code will be saved to this installer variable." +
                        " The variable will only be set in case of success. If the action fails, it always fails due to the timeout and there is no associated response code."), "variableName").setVariableValueClass(Integer.class));
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Does not call super.validateBean, so these two URL checks are the only ones made here.
        // The empty check runs first and, if it throws, checkUrl is skipped.
        checkNotEmpty(PROPERTY_URL, bean);
        BeanInfoUtil.checkUrl(PROPERTY_URL, this, bean);
    }

}
