/*
 * Adds an error-handling flag that controls whether a default error message is shown when a
 * download fails, on top of the HTTP request properties inherited from its parent.
 */
package com.install4j.runtime.beans.actions.net;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.common.BeanInfoUtil;

@com.install4j.runtime.beans.BeanInfo
public abstract class DownloadActionBeanInfo extends AbstractHttpRequestActionBeanInfo {
	private static final String PROPERTY_SHOW_ERROR = "showError";

	protected DownloadActionBeanInfo(String name, @NonLocalized String description, String category, boolean multipleInstancesSupported, boolean installedFilesRequired, Integer sortKey, Class<? extends DownloadAction> beanClass) {
		super(name, description, category, multipleInstancesSupported, installedFilesRequired, sortKey, beanClass);

        // Runs after the whole parent constructor, including the addRequestProperties hook, so
        // this descriptor is registered after the URL and the request headers.
        addPropertyDescriptor(BeanInfoUtil.categoryErrorHandling(Install4JPropertyDescriptor.create(PROPERTY_SHOW_ERROR, getBeanClass(), ActionBeanMessages.message("download.action.show.error.label", "Show error message"), ActionBeanMessages.html("download.action.show.error.description", "Show a default error message if the download fails."))));
    }
}
