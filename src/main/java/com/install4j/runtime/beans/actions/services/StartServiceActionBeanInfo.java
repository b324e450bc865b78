/*
 * Describes the "Start a service" action to the bean framework. The constructor hands the shared
 * service-control base the action name, an HTML description with the elevation note appended, the
 * launcher description and the action class. It then adds one general-category property that
 * limits starting to services installed as auto start.
 */
package com.install4j.runtime.beans.actions.services;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.common.BeanInfoUtil;
import com.install4j.runtime.beans.common.CategoryUtil;

@BeanInfo
public class StartServiceActionBeanInfo extends AbstractControlServiceActionBeanInfo {

    /**
     * Bean property name, created against getBeanClass() below, so it names a property of the
     * described action class.
     */
    private static final String PROPERTY_AUTOSTART_ONLY = "autostartOnly";

    public StartServiceActionBeanInfo() {
        super(ActionBeanMessages.message("start.service.action.name", "Start a service"),
                ActionBeanMessages.html("start.service.action.description", "Starts a service by executing the service launcher with the appropriate arguments.") + BeanInfoUtil.ELEVATION_DESCRIPTION,
                ActionBeanMessages.html("start.service.action.launcher.description", "The service launcher that will be started."),
                StartServiceAction.class);

        // categoryGeneral files it with the general settings, unlike the stop action's wait time,
        // which is filed under Windows.
        addPropertyDescriptor(CategoryUtil.categoryGeneral(Install4JPropertyDescriptor.create(PROPERTY_AUTOSTART_ONLY, getBeanClass(),
                ActionBeanMessages.message("start.service.action.autostart.only.label", "For \"Auto start installations\" only"),
                ActionBeanMessages.html("start.service.action.autostart.only.description", "If selected, the service will only be started when it is installed as an \"Auto start\" service on Windows and macOS. This is a property on the \"Install a service\" action."))));
    }

}
