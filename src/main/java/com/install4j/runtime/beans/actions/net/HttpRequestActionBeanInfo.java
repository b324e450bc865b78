/*
 * Describes the HTTP request action to the install4j bean framework: its property descriptors,
 * their help text, the Request and Response categories, how properties nest and when they are
 * visible, and how a configured bean is checked. The constructor hands the action's name,
 * description and class to the base. It then adds three Response properties, each naming an
 * installer variable that receives a result, and registers the display names for
 * HttpRequestMethod. The addRequestProperties override builds the Request group in this order:
 * method, body, form data, the base properties, then a rollback group. The rollback group repeats
 * the method, body and form data settings under a "perform rollback" checkbox. validateBean runs
 * the base checks, then checks that depend on the flags.
 */
package com.install4j.runtime.beans.actions.net;

import com.welneria.internal.annotations.NonLocalized;
import com.google.common.base.Joiner;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.ActionCategories;
import com.install4j.runtime.beans.common.BeanInfoUtil;
import com.install4j.runtime.beans.mappers.KeyValuePairsListPropertyConverter;
import com.install4j.runtime.beans.propertycustomizers.FormDataCustomizer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@BeanInfo
public class HttpRequestActionBeanInfo extends AbstractHttpRequestActionBeanInfo {
    /**
     * Each constant names one property of the bean class from getBeanClass(). The same string is
     * used to create the descriptor, as a parent name when nesting, and in validateBean, so
     * renaming one here renames it in all three places.
     */
    private static final String PROPERTY_REQUEST_METHOD = "requestMethod";
    private static final String FORM_DATA = "formData";
    private static final String PROPERTY_RESPONSE_VARIABLE_NAME = "responseVariableName";
    private static final String PROPERTY_RESPONSE_CODE_VARIABLE_NAME = "responseCodeVariableName";
    /**
     * Not a property name but a context tag. It is given to both form data descriptors and to the
     * KeyValuePairsListPropertyConverter registered in addRequestProperties, which ties that
     * converter to those two properties.
     */
    private static final String CONTEXT_KEY_VALUE_PAIRS = "keyValuePairs";
    private static final String PROPERTY_RESPONSE_HEADERS_VARIABLE_NAME = "responseHeadersVariableName";
    private static final String PROPERTY_PERFORM_ROLLBACK_REQUEST = "performRollbackRequest";
    private static final String PROPERTY_ROLLBACK_URL = "rollbackUrl";
    private static final String PROPERTY_ROLLBACK_REQUEST_METHOD = "rollbackRequestMethod";
    private static final String PROPERTY_ROLLBACK_FORM_DATA = "rollbackFormData";
    private static final String PROPERTY_USE_REQUEST_BODY = "useRequestBody";
    private static final String PROPERTY_REQUEST_BODY_CONTENT_TYPE = "requestBodyContentType";
    private static final String PROPERTY_REQUEST_BODY = "requestBody";
    private static final String PROPERTY_USE_ROLLBACK_REQUEST_BODY = "useRollbackRequestBody";
    private static final String PROPERTY_ROLLBACK_REQUEST_BODY_CONTENT_TYPE = "rollbackRequestBodyContentType";
    private static final String PROPERTY_ROLLBACK_REQUEST_BODY = "rollbackRequestBody";

    /**
     * Must stay above FORM_DATA_DESCRIPTION. A static field initializer may not refer by simple
     * name to a static field declared later, so moving it below would not compile.
     */
    @NonLocalized
    private static final String FORM_DATA_ENTRY_TYPE = ActionBeanMessages.message("http.request.action.form.data.entry.type", "key-value pairs");
    @NonLocalized
    private static final String FORM_DATA_DESCRIPTION = ActionBeanMessages.html("http.request.action.form.data.description", "A list of key-value pairs that should be transmitted with this request. " +
            "Depending on the request method, they are either appended as a query string to the URL or transmitted in the HTTP message body.") +
            "<p>" + BeanInfoUtil.getArrayExpansionHelp(FORM_DATA_ENTRY_TYPE) + "</p>";

    /**
     * The response-variable descriptors are created against getBeanClass(), which is why the bean
     * class is handed to the base first.
     */
    public HttpRequestActionBeanInfo() {
        super(ActionBeanMessages.message("http.request.action.name", "HTTP request"),
                ActionBeanMessages.html("http.request.action.description", "Make an HTTP request to a specified URL. All common HTTP request methods are supported for REST calls. " +
                        "For mime types starting with <tt>text</tt> or containing \"charset\" information, the response body can be saved to an installer variable. To download large files, " +
                        "use the \"Download file\" action instead." +
                        "<p>The action will succeed if an HTTP response code in the 2xx range is received, otherwise it will fail. You can save the response code to a variable to " +
                        "inspect it in a later action.</p>"),
                ActionCategories.NET, true, false, null, HttpRequestAction.class);

        // setVariableValueClass records the type each variable will hold: String for the body,
        // Integer for the code, Map for the headers. The final "variableName" argument is the same
        // for all three.
        addPropertyDescriptor(categoryResponse(Install4JPropertyDescriptor.create(PROPERTY_RESPONSE_VARIABLE_NAME, getBeanClass(), ActionBeanMessages.message("http.request.action.response.variable.name.label", "Variable name for response body"),
                ActionBeanMessages.html("http.request.action.response.variable.name.description", "Optionally, you can enter a variable name that will be set with the text of the response body as an instance of <tt>java.lang.String</tt>. " +
                        "The variable value will not be written to the log file." +
                        "Enter the variable without the installer prefix and the dollar sign." +
                        "<p>The variable will not be set if the mime type does not start with <tt>text/</tt> or contain \"charset\" information.</p>"), "variableName").setVariableValueClass(String.class)));

        addPropertyDescriptor(categoryResponse(Install4JPropertyDescriptor.create(PROPERTY_RESPONSE_CODE_VARIABLE_NAME, getBeanClass(), ActionBeanMessages.message("http.request.action.response.code.variable.name.label", "Variable name for response code"),
                ActionBeanMessages.html("http.request.action.response.code.variable.name.description", "Optionally, you can enter a variable name that will be set with the response code as an instance of <tt>java.lang.Integer</tt>. " +
                        "Enter the variable without the installer prefix and the dollar sign."), "variableName").setVariableValueClass(Integer.class)));

        addPropertyDescriptor(categoryResponse(Install4JPropertyDescriptor.create(PROPERTY_RESPONSE_HEADERS_VARIABLE_NAME, getBeanClass(), ActionBeanMessages.message("http.request.action.response.headers.variable.name.label", "Variable name for response headers"),
                ActionBeanMessages.html("http.request.action.response.headers.variable.name.description", "Optionally, you can enter a variable name that will be set with the response headers as an instance of <tt>java.util.Map</tt>. " +
                        "The keys in the map are the header names, and the values are instances of <tt>java.util.List&lt;String&gt;</tt> with the header values. " +
                        "The variable value will not be written to the log file." +
                        "Enter the variable without the installer prefix and the dollar sign."), "variableName").setVariableValueClass(Map.class)));

        // Maps HttpRequestMethod values through autoTranslateEnumMessageRef. This is the same call
        // used to build the method list in addRequestProperties, so the choices shown match the
        // names in the help text.
        BeanInfoUtil.addEnumerationMapper(HttpRequestMethod.class, ActionBeanMessages::autoTranslateEnumMessageRef, this);
    }

    @NonLocalized
    @Override
    protected String getUrlShortDescription() {
        return ActionBeanMessages.html("http.request.action.url.description", "The URL for the HTTP request.") + TEXT_URL_FORMAT +
                ActionBeanMessages.html("http.request.action.url.form.data.help", "<p>To post a query string with URL-encoded key-value pairs, use the \"Form data\" property instead of adding the query string here.</p>");
    }

    @Override
    protected void addRequestProperties() {
        // Collects the display name of every HttpRequestMethod in declaration order and joins them
        // with ", ". For example, three values X, Y and Z give "X, Y, Z".
        List<String> methods = new ArrayList<>();
        for (HttpRequestMethod requestMethod : HttpRequestMethod.values()) {
            methods.add(ActionBeanMessages.autoTranslateEnumMessageRef(HttpRequestMethod.class, requestMethod));
        }
        String methodString = Joiner.on(", ").join(methods);
        String postString = ActionBeanMessages.autoTranslateEnumMessageRef(HttpRequestMethod.class, HttpRequestMethod.POST);
        String putString = ActionBeanMessages.autoTranslateEnumMessageRef(HttpRequestMethod.class, HttpRequestMethod.PUT);
        // Placeholder {0} receives the joined list, and {1} and {2} receive the POST and PUT
        // names. The finished text is reused unchanged for the rollback request method.
        String requestMethodDescription = ActionBeanMessages.buildHtml("http.request.action.request.method.description", "The request method for the HTTP protocol can be one of {0,comment:list of HTTP request methods}. " +
                "For {1,comment:HTTP request method} and {2,comment:HTTP request method}, the values entered in the \"Form data\" property are transmitted in the HTTP message body " +
                "with the mime type \"application/x-www-form-urlencoded\". For other request methods, the data is appended as a query string to the URL.")
                .format(methodString, postString, putString);
        addPropertyDescriptor(categoryRequest(Install4JPropertyDescriptor.create(PROPERTY_REQUEST_METHOD, getBeanClass(), ActionBeanMessages.message("http.request.action.request.method.label", "HTTP request method"),
                requestMethodDescription)));

        // Adds the custom-body toggle, content type and body for the main request. The toggle is
        // nested under the main request method.
        addRequestBodyProperties(PROPERTY_REQUEST_METHOD, PROPERTY_USE_REQUEST_BODY, PROPERTY_REQUEST_BODY_CONTENT_TYPE, PROPERTY_REQUEST_BODY);

        addPropertyDescriptor(categoryRequest(Install4JPropertyDescriptor.create(FORM_DATA, getBeanClass(), ActionBeanMessages.message("http.request.action.form.data.label", "Form data"),
                FORM_DATA_DESCRIPTION, CONTEXT_KEY_VALUE_PAIRS)));

        // The base class's request properties are placed here, after form data and before the
        // rollback settings.
        super.addRequestProperties();

        // This checkbox is the parent that reparentRollback gives to the rollback URL, the
        // rollback method and the rollback form data.
        addPropertyDescriptor(categoryRequest(Install4JPropertyDescriptor.create(PROPERTY_PERFORM_ROLLBACK_REQUEST, getBeanClass(), ActionBeanMessages.message("http.request.action.perform.rollback.request.label", "Perform rollback request"),
                        ActionBeanMessages.html("http.request.action.perform.rollback.request.description", "If selected, a request is performed in case of a rollback. " +
                                " You can configure the rollback request with the child properties. All other properties, such as error handling are shared with the regular request."))
                .setActionListHiddenKeys(new String[]{"noRollback"})));

        // The rollback URL reuses TEXT_URL_FORMAT, as the main URL description does.
        addPropertyDescriptor(reparentRollback(Install4JPropertyDescriptor.create(PROPERTY_ROLLBACK_URL, getBeanClass(), ActionBeanMessages.message("http.request.action.rollback.url.label", "Rollback URL"),
                ActionBeanMessages.html("http.request.action.rollback.url.description", "The URL for the rollback request.") + TEXT_URL_FORMAT)));

        addPropertyDescriptor(reparentRollback(Install4JPropertyDescriptor.create(PROPERTY_ROLLBACK_REQUEST_METHOD, getBeanClass(), ActionBeanMessages.message("http.request.action.rollback.request.method.label", "Rollback HTTP request method"),
                requestMethodDescription)));

        // Same helper as for the main request, but with the rollback names. The rollback body
        // toggle therefore follows the rollback method's value, not the main method's.
        addRequestBodyProperties(PROPERTY_ROLLBACK_REQUEST_METHOD, PROPERTY_USE_ROLLBACK_REQUEST_BODY, PROPERTY_ROLLBACK_REQUEST_BODY_CONTENT_TYPE, PROPERTY_ROLLBACK_REQUEST_BODY);

        addPropertyDescriptor(reparentRollback(Install4JPropertyDescriptor.create(PROPERTY_ROLLBACK_FORM_DATA, getBeanClass(), ActionBeanMessages.message("http.request.action.rollback.form.data.label", "Rollback form data"),
                FORM_DATA_DESCRIPTION, CONTEXT_KEY_VALUE_PAIRS)));

        // Registers a single converter for the context tag. It covers both form data properties,
        // since both carry CONTEXT_KEY_VALUE_PAIRS, and pairs them with FormDataCustomizer.
        BeanInfoUtil.addPropertyConverters(new KeyValuePairsListPropertyConverter(CONTEXT_KEY_VALUE_PAIRS, FormDataCustomizer.class), this);
    }

    /**
     * Builds a three-level chain. The "use body" toggle sits under the given method property and
     * is gated by reparentRequestMethod. Content type and body sit under the toggle. The method is
     * parameterized so the main and rollback requests get the same structure.
     */
    private void addRequestBodyProperties(String requestMethodProperty, String useRequestBodyProperty, String contentTypeProperty, String bodyProperty) {
        addPropertyDescriptor(reparentRequestMethod(requestMethodProperty, Install4JPropertyDescriptor.create(useRequestBodyProperty, getBeanClass(), ActionBeanMessages.message("http.request.action.custom.request.body.label", "Custom request body"),
                ActionBeanMessages.html("http.request.action.custom.request.body.description", "If selected, a custom request body is sent. For form data, use the \"Form data\" property instead." +
                        " If both form data and a custom request body are present, the form data is appended to the URL."))));

        addPropertyDescriptor(BeanInfoUtil.reparent(useRequestBodyProperty, Install4JPropertyDescriptor.create(contentTypeProperty, getBeanClass(), ActionBeanMessages.message("http.request.action.content.type.label", "Content type"),
                ActionBeanMessages.html("http.request.action.content.type.description", "The content type of the request body. For JSON, use <tt>application/json</tt>."))));

        addPropertyDescriptor(BeanInfoUtil.reparent(useRequestBodyProperty, Install4JPropertyDescriptor.create(bodyProperty, getBeanClass(), ActionBeanMessages.message("http.request.action.request.body.label", "Request body"),
                ActionBeanMessages.html("http.request.action.request.body.description", "The request body as a string."), "multiline")));
    }

    private Install4JPropertyDescriptor reparentRequestMethod(String requestMethodProperty, Install4JPropertyDescriptor descriptor) {
        descriptor.setParentProperty(requestMethodProperty);
        // only visible for request methods that send form data in the message body
        descriptor.setVisibilityDiscriminator((bean, val) -> {
            HttpRequestMethod requestMethod = (HttpRequestMethod) val;
            return requestMethod != null && requestMethod.isBodyFormData();
        });
        return descriptor;
    }

    /**
     * Only sets the parent and adds no visibility rule here. It returns the same descriptor so it
     * can wrap a create call inline.
     */
    private Install4JPropertyDescriptor reparentRollback(Install4JPropertyDescriptor descriptor) {
        descriptor.setParentProperty(PROPERTY_PERFORM_ROLLBACK_REQUEST);
        return descriptor;
    }

    /**
     * Overrides the base version. Every Request descriptor in this class passes through here, and
     * the descriptor is returned unchanged apart from its category so calls can be nested.
     */
    @Override
    protected Install4JPropertyDescriptor categoryRequest(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(ActionBeanMessages.message("http.request.action.category.request", "Request"));
        return descriptor;
    }

    /**
     * Counterpart of categoryRequest for the three result-variable properties set up in the
     * constructor.
     */
    private Install4JPropertyDescriptor categoryResponse(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(ActionBeanMessages.message("http.request.action.category.response", "Response"));
        return descriptor;
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Base checks run first. If any throws BeanValidationException, none of the checks below
        // run.
        super.validateBean(bean);
        HttpRequestAction action = (HttpRequestAction) bean;
        // The rollback URL is required and must be a valid URL only when the rollback checkbox is
        // set. checkNotEmpty runs before checkUrl, so an empty value stops at the first check.
        if (action.isPerformRollbackRequest()) {
            checkNotEmpty(PROPERTY_ROLLBACK_URL, bean);
            BeanInfoUtil.checkUrl(PROPERTY_ROLLBACK_URL, this, bean);
        }
        // Content type and body are both required whenever the flag is set. These checks read only
        // the flags, not the selected request method. The rollback pair below follows the same
        // rule on its own flag.
        if (action.isUseRequestBody()) {
            checkNotEmpty(PROPERTY_REQUEST_BODY_CONTENT_TYPE, bean);
            checkNotEmpty(PROPERTY_REQUEST_BODY, bean);
        }
        if (action.isUseRollbackRequestBody()) {
            checkNotEmpty(PROPERTY_ROLLBACK_REQUEST_BODY_CONTENT_TYPE, bean);
            checkNotEmpty(PROPERTY_ROLLBACK_REQUEST_BODY, bean);
        }
    }

}
