/*
 * Base bean info for service actions, sharing one way to pick the service. Subclasses supply the
 * name, descriptions and action class. The constructor adds a launcher property in the General
 * category and hangs the executable and service name properties beneath it. It then marks the
 * action as needing full privileges. validateBean hands all three property names to
 * BeanInfoUtil.validateServiceLauncherId, which checks them together.
 */
package com.install4j.runtime.beans.actions.services;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.actions.Action;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.ActionCategories;
import com.install4j.runtime.beans.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.common.BeanInfoUtil;
import com.install4j.runtime.beans.common.CategoryUtil;

public class AbstractControlServiceActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {
    /**
     * Public so that subclasses and other code can refer to the same property names the base class
     * registers.
     */
    public static final String PROPERTY_LAUNCHER_ID = "launcherId";
    public static final String PROPERTY_EXECUTABLE = "executable";
    public static final String PROPERTY_SERVICE_NAME = "serviceName";

    /**
     * Unlike the other texts here, the launcher description comes from the subclass, so each
     * service action can describe what the chosen launcher is for.
     */
    public AbstractControlServiceActionBeanInfo(String name, @NonLocalized String description, @NonLocalized String launcherDescription, Class<? extends Action> actionClass) {
        // The SERVICES category, the two flags and the null argument are fixed for every subclass;
        // only the name, description and action class vary.
        super(name, description, ActionCategories.SERVICES, true, false,
                null,
                actionClass);

        // The extra "serviceLauncher" string is passed to create as its fourth argument, and
        // categoryGeneral files the descriptor in the General category.
        addPropertyDescriptor(CategoryUtil.categoryGeneral(Install4JPropertyDescriptor.create(PROPERTY_LAUNCHER_ID, getBeanClass(),
                ActionBeanMessages.message("abstract.control.service.action.launcher.id.label", "Service"),
                launcherDescription,
                "serviceLauncher")));

        addPropertyDescriptor(reparent(Install4JPropertyDescriptor.create(PROPERTY_EXECUTABLE, getBeanClass(),
                ActionBeanMessages.message("abstract.control.service.action.executable.label", "Executable"),
                ActionBeanMessages.html("abstract.control.service.action.executable.description", "The service executable."))));

        addPropertyDescriptor(reparent(Install4JPropertyDescriptor.create(PROPERTY_SERVICE_NAME, getBeanClass(),
                ActionBeanMessages.message("abstract.control.service.action.service.name.label", "Name"),
                ActionBeanMessages.html("abstract.control.service.action.service.name.description", "The name of the service."))));

        // Set after all descriptors are added, and applies to every subclass, since each of them
        // runs this constructor.
        setFullPrivilegesRequired(true);
    }

    /**
     * Makes the descriptor a child of launcherId and gives it a discriminator that returns true
     * only when its second argument is null. The descriptor is returned so the call can wrap
     * create inline. It is private, so a subclass method of the same name does not replace it
     * here.
     */
    private Install4JPropertyDescriptor reparent(Install4JPropertyDescriptor descriptor) {
        descriptor.setParentProperty(PROPERTY_LAUNCHER_ID);
        descriptor.setVisibilityDiscriminator((bean, o) -> o==null);
        return descriptor;
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Launcher, executable and service name are validated as one group rather than each being
        // checked for emptiness on its own.
        BeanInfoUtil.validateServiceLauncherId(PROPERTY_LAUNCHER_ID, PROPERTY_EXECUTABLE, PROPERTY_SERVICE_NAME, bean, this);
    }
}
