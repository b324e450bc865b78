/*
 * Registers the two settings shared by actions that wait for a network connection: a timeout and
 * whether the progress bar becomes indeterminate while waiting. The constructor fixes the category
 * to the network group, allows multiple instances, does not require installed files and passes no
 * sort key, then calls addCommonProperties.
 */
package com.install4j.runtime.beans.actions.net;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.ActionCategories;
import com.install4j.runtime.beans.actions.SystemActionBeanInfo;

@BeanInfo
public abstract class AbstractWaitForConnectionActionBeanInfo extends SystemActionBeanInfo {
    private static final String PROPERTY_TIMEOUT = "timeout";
    private static final String PROPERTY_INDETERMINATE_PROGRESS = "indeterminateProgress";

    protected AbstractWaitForConnectionActionBeanInfo(String name, @NonLocalized String description, Class<? extends AbstractWaitForConnectionAction> beanClass) {
        super(name, description, ActionCategories.NET, true, false, null, beanClass);
        addCommonProperties();
    }

    /**
     * Overridable and invoked from the constructor, so an override runs before any subclass
     * constructor body; it should call this version to keep both descriptors.
     */
    protected void addCommonProperties() {
        // This timeout is described in seconds, unlike the millisecond timeouts of the HTTP
        // request infos.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_TIMEOUT, getBeanClass(), ActionBeanMessages.message("abstract.wait.for.connection.action.timeout.label", "Timeout"), ActionBeanMessages.html("abstract.wait.for.connection.action.timeout.description", "The timeout in seconds. After this timeout, the action will give up waiting for the HTTP port and fail. A timeout of 0 or a negative value means that the action will wait indefinitely for the HTTP port.")));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_INDETERMINATE_PROGRESS, getBeanClass(), ActionBeanMessages.message("abstract.wait.for.connection.action.indeterminate.progress.label", "Set indeterminate progress"), ActionBeanMessages.html("abstract.wait.for.connection.action.indeterminate.progress.description", "If selected, the progress bar will be set to indeterminate mode while the action is running. Note that this only has an effect if a progress bar is available on the current screen.")));
    }

}
