/*
 * Describes the "Stop a service" action. The shared service-control base receives the name, the
 * description with the elevation note, the launcher description and StopServiceAction.class. The
 * constructor then adds a single Windows-category property: the minimum time to wait while the
 * service shuts down.
 */
package com.install4j.runtime.beans.actions.services;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.common.BeanInfoUtil;
import com.install4j.runtime.beans.common.CategoryUtil;

@BeanInfo
public class StopServiceActionBeanInfo extends AbstractControlServiceActionBeanInfo {

    /**
     * Bean property name; its label gives the value in milliseconds.
     */
    private static final String PROPERTY_WINDOWS_STOP_MINIMUM_WAIT_TIME = "windowsStopMinimumWaitTime";

    public StopServiceActionBeanInfo() {
        super(ActionBeanMessages.message("stop.service.action.name", "Stop a service"),
                ActionBeanMessages.html("stop.service.action.description", "Stops a service by executing the service launcher with the appropriate arguments.") + BeanInfoUtil.ELEVATION_DESCRIPTION,
                ActionBeanMessages.html("stop.service.action.launcher.description", "The service launcher that will be stopped."),
                StopServiceAction.class);

        // Passes StopServiceAction.class directly rather than getBeanClass(), and categoryWindows
        // marks the wait time as a Windows setting.
        addPropertyDescriptor(CategoryUtil.categoryWindows(Install4JPropertyDescriptor.create(PROPERTY_WINDOWS_STOP_MINIMUM_WAIT_TIME, StopServiceAction.class,
                (ActionBeanMessages.message("stop.service.action.windows.stop.minimum.wait.time.label", "Minimum wait time in ms")),
                (ActionBeanMessages.html("stop.service.action.windows.stop.minimum.wait.time.description", "Minimum time the action waits for the service to shut down in milliseconds.")))));
    }
}
