/*
 * Describes the configurable properties shared by actions that send an HTTP request, and validates
 * the URL of a configured bean. The constructor registers descriptors in a fixed sequence: network
 * failure script, certificate acceptance, connect and read timeouts, then whatever the
 * addTopProperties hook adds, then the URL, then whatever addRequestProperties adds. Subclasses
 * supply the URL description and may override the hooks and categoryRequest to insert or group
 * descriptors. Because the hooks run from this constructor, overrides execute before any subclass
 * constructor body or instance field initializer.
 */
package com.install4j.runtime.beans.actions.net;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.api.beans.ErrorHandlingMode;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.ActionUtil;
import com.install4j.runtime.beans.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.common.BeanInfoUtil;
import com.install4j.runtime.beans.mappers.KeyValuePairsListPropertyConverter;
import com.install4j.runtime.beans.propertycustomizers.RequestHeadersCustomizer;

@com.install4j.runtime.beans.BeanInfo
public abstract class AbstractHttpRequestActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {
    private static final String PROPERTY_URL = "url";
    private static final String PROPERTY_CONNECTION_FAILURE_SCRIPT = "connectionFailureScript";

	/**
	 * Serves both as the property name and as the context argument passed to the descriptor
	 * factory for the headers list.
	 */
	private static final String CONTEXT_REQUEST_HEADERS = "requestHeaders";
    private static final String PROPERTY_CONNECT_TIMEOUT = "connectTimeout";
    private static final String PROPERTY_READ_TIMEOUT = "readTimeout";
	private static final String PROPERTY_LOG_REQUEST_HEADERS = "logRequestHeaders";
	/**
	 * Begins with a space so subclasses can append it directly to their own URL description, as
	 * the download-file info does after its one-sentence description.
	 */
	@NonLocalized
    public static final String TEXT_URL_FORMAT = ActionBeanMessages.html("abstract.http.request.action.url.format.notice",
			" The URL must start with <tt>http://</tt> or <tt>https://</tt>. If you add a query string, it must already " +
					"be URL encoded.");
    @NonLocalized
	private static final String REQUEST_HEADERS_ENTRY_TYPE = ActionBeanMessages.message("abstract.http.request.action.request.headers.entry.type", "request headers");

	protected AbstractHttpRequestActionBeanInfo(String name, @NonLocalized String description, String category, boolean multipleInstancesSupported, boolean installedFilesRequired, Integer sortKey, Class<? extends AbstractHttpRequestAction> beanClass) {
		super(name, description, category, multipleInstancesSupported, installedFilesRequired, sortKey, beanClass);

        // The script receives the failure as parameter e of type Exception and must return an
        // ErrorHandlingMode; the descriptor is placed in the error-handling category like the two
        // timeouts below.
        addPropertyDescriptor(BeanInfoUtil.categoryErrorHandling(ScriptPropertyDescriptor.create(PROPERTY_CONNECTION_FAILURE_SCRIPT, getBeanClass(), ActionBeanMessages.message("abstract.http.request.action.connection.failure.script.label", "Network failure script"), ActionBeanMessages.html("abstract.http.request.action.connection.failure.script.description", "A script that is executed if the HTTP connection fails in such a way, that the proxy dialog would have to be shown. If you return <tt>ErrorHandlingMode.IGNORE</tt>, the regular proxy or failure handling will proceed, if you return <tt>ErrorHandlingMode.CANCEL</tt>, the action will fail immediately. If you can take corrective action in the script, you can return <tt>ErrorHandlingMode.RETRY</tt> to make the same HTTP request again. However, you have to take special care not to enter an infinite loop. Typically, there should be user input before you retry and the user should be given the option to cancel.<p>The script is only executed for actual network failures, and not if the server or the proxy connection requires authentication.</p>"), ErrorHandlingMode.class, new ScriptParameter[]{new ScriptParameter("e", Exception.class)})));

        ActionUtil.addAcceptAllCertificatesProperty(this);

        addPropertyDescriptor(BeanInfoUtil.categoryErrorHandling(Install4JPropertyDescriptor.create(PROPERTY_CONNECT_TIMEOUT, getBeanClass(), ActionBeanMessages.message("abstract.http.request.action.connect.timeout.label", "Connect timeout in ms"), ActionBeanMessages.html("abstract.http.request.action.connect.timeout.description", "The timeout for establishing the socket connection in milliseconds. A timeout of zero is interpreted as an infinite timeout."))));
        addPropertyDescriptor(BeanInfoUtil.categoryErrorHandling(Install4JPropertyDescriptor.create(PROPERTY_READ_TIMEOUT, getBeanClass(), ActionBeanMessages.message("abstract.http.request.action.read.timeout.label", "Read timeout in ms"), ActionBeanMessages.html("abstract.http.request.action.read.timeout.description", "The timeout for reading data from the socket connection in milliseconds. A timeout of zero is interpreted as an infinite timeout."))));

		// Hook for subclasses to insert descriptors between the timeouts and the URL; empty here.
		// It runs before the subclass constructor body, so overrides may use static constants but
		// not the subclass's instance fields.
		addTopProperties();

		// getUrlDisplayName and the abstract getUrlShortDescription are also called during
		// construction, so their overrides face the same restriction on instance fields.
		addPropertyDescriptor(categoryRequest(Install4JPropertyDescriptor.create(PROPERTY_URL, getBeanClass(), getUrlDisplayName(), getUrlShortDescription())));
		addRequestProperties();
	}

	protected void addTopProperties() {
	}

	protected String getUrlDisplayName() {
		return ActionBeanMessages.message("abstract.http.request.action.url.label", "URL");
	}

    @NonLocalized
	protected abstract String getUrlShortDescription();

	/**
	 * Overridable hook that registers the descriptors following the URL; an override that keeps
	 * the headers and logging flag must call this method, as the download-file info does after
	 * adding its target file.
	 */
	protected void addRequestProperties() {
		addPropertyDescriptor(categoryRequest(Install4JPropertyDescriptor.create(CONTEXT_REQUEST_HEADERS, getBeanClass(), ActionBeanMessages.message("abstract.http.request.action.request.headers.label", "Request headers"), ActionBeanMessages.html("abstract.http.request.action.request.headers.description", "A list of name-value pairs that should be set as additional headers for the request.") + "<p>" + BeanInfoUtil.getArrayExpansionHelp(REQUEST_HEADERS_ENTRY_TYPE) + "</p>", CONTEXT_REQUEST_HEADERS)));
		// Registers a converter that maps the headers property to a key-value pair list edited
		// through RequestHeadersCustomizer.
		BeanInfoUtil.addPropertyConverters(new KeyValuePairsListPropertyConverter(CONTEXT_REQUEST_HEADERS, RequestHeadersCustomizer.class), this);

		addPropertyDescriptor(categoryRequest(Install4JPropertyDescriptor.create(PROPERTY_LOG_REQUEST_HEADERS, getBeanClass(), ActionBeanMessages.message("abstract.http.request.action.log.request.headers.label", "Log request headers"), ActionBeanMessages.html("abstract.http.request.action.log.request.headers.description", "If the request headers should be written into the log file or not. Disabled by default due to security reasons."))));
	}

	/**
	 * Identity here; gives subclasses one place to assign a category to the URL and to each
	 * request descriptor.
	 */
	protected Install4JPropertyDescriptor categoryRequest(Install4JPropertyDescriptor descriptor) {
		return descriptor;
	}

	@Override
	public void validateBean(Bean bean) throws BeanValidationException {
		// Emptiness is checked first, so if checkNotEmpty throws for an unset URL, checkUrl never
		// runs.
		checkNotEmpty(PROPERTY_URL, bean);
		BeanInfoUtil.checkUrl(PROPERTY_URL, this, bean);
	}

}
