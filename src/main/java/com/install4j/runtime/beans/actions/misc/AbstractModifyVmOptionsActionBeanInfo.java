/*
 * Base bean info for actions that modify a launcher's VM options. It sets elevation as the default
 * and registers a launcher property whose help text each subclass supplies. Beans with no launcher
 * selected fail validation.
 */
package com.install4j.runtime.beans.actions.misc;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.SystemActionBeanInfo;

public abstract class AbstractModifyVmOptionsActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {
    private static final String PROPERTY_LAUNCHER_ID = "launcherId";

    protected AbstractModifyVmOptionsActionBeanInfo(String actionName, @NonLocalized String beanDescription, String category, boolean multipleInstancesSupported, boolean installedFilesRequired, Integer sortKey, Class<? extends AbstractModifyVmOptionsAction> actionClass) {
        super(actionName, beanDescription, category, multipleInstancesSupported, installedFilesRequired, sortKey, actionClass);
        setDefaultActionElevationType(ActionElevationType.ELEVATE, true);

        // getLauncherDescription is abstract and is called here during construction, so an
        // override runs before the subclass's own instance fields are set and must not read them.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_LAUNCHER_ID, getBeanClass(),
                ActionBeanMessages.message("abstract.modify.vm.options.action.launcher.id.label", "Launcher"),
                getLauncherDescription(),
                "launcher"));
    }

    protected abstract String getLauncherDescription();

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Subclasses that add checks call this first, as AddVmOptionsActionBeanInfo does.
        checkNotEmpty(PROPERTY_LAUNCHER_ID, bean);
    }
}
