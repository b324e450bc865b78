/*
 * Describes the action that shuts down the launcher which started this application. It registers
 * the action with SystemActionBeanInfo under the update category, with no elevation by default. It
 * adds two properties, wait and timeout, and implements no validator, so neither property has to
 * be filled in.
 */
package com.install4j.runtime.beans.actions.update;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.ActionCategories;
import com.install4j.runtime.beans.actions.SystemActionBeanInfo;

@BeanInfo
public class ShutdownCallingLauncherActionBeanInfo extends SystemActionBeanInfo {

    /**
     * These are property names on ShutdownCallingLauncherAction, and they bind the two descriptors
     * to it.
     */
    private static final String PROPERTY_WAIT = "wait";
    private static final String PROPERTY_TIMEOUT = "timeout";

    public ShutdownCallingLauncherActionBeanInfo() {
        super(ActionBeanMessages.message("shutdown.calling.launcher.action.name", "Shut down calling launcher"),
                ActionBeanMessages.html("shutdown.calling.launcher.action.description", "Shut down the launcher that called this application if it was started with the <tt>com.install4j.api.launcher.ApplicationLauncher</tt> API."),
                ActionCategories.UPDATE,
                true,
                false,
                null,
                ShutdownCallingLauncherAction.class);
        setDefaultActionElevationType(ActionElevationType.NONE, true);

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_WAIT,
                getBeanClass(),
                ActionBeanMessages.message("shutdown.calling.launcher.action.wait.label", "Wait"),
                ActionBeanMessages.html("shutdown.calling.launcher.action.wait.description", "If selected the action will wait for the calling launcher to exit.")));

        // Nothing here links this property to wait or checks its range, so negative values are not
        // rejected at this level. A value of 30 allows up to 30 seconds of waiting.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_TIMEOUT,
                getBeanClass(),
                ActionBeanMessages.message("shutdown.calling.launcher.action.timeout.label", "Timeout in s"),
                ActionBeanMessages.html("shutdown.calling.launcher.action.timeout.description", "The timeout in seconds this action will wait if the 'Wait' property is true. If set to 0 there will be no timeout.")));
    }
}
