/*
 * Describes a macOS-only action that adds an installed executable to the dock, with a single
 * required executable property. Besides registering that property, the constructor attaches a
 * confirmation whose text comes from an i18n key and whose last argument is the expression
 * Util.isMacOS().
 */
package com.install4j.runtime.beans.actions.desktop;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.ActionCategories;
import com.install4j.runtime.beans.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.common.BeanInfoUtil;
import com.install4j.runtime.installer.frontend.Messages;

@BeanInfo
public class AddToDockActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {

    private static final String PROPERTY_EXECUTABLE = "executable";

    public AddToDockActionBeanInfo() {
        super(ActionBeanMessages.message("add.to.dock.action.name", "Add an executable to the dock"), getBeanDescription(), ActionCategories.DESKTOP_INTEGRATION, true, true, null, AddToDockAction.class);

        // Unlike the other actions in this package, the default elevation type is NONE.
        setDefaultActionElevationType(ActionElevationType.NONE, true);
        // The ${i18n:...} wrapper turns the key produced by Messages.keyWithoutLeadingDot from
        // ".AddToDock" into a message reference; no second argument is given.
        setAssociatedConfirmation("${i18n:" + Messages.keyWithoutLeadingDot(".AddToDock") + "}", null, "Util.isMacOS()");

        addPropertyDescriptor(FilePropertyDescriptor.create(PROPERTY_EXECUTABLE, getBeanClass(), ActionBeanMessages.message("add.to.dock.action.executable.label", "Executable"), ActionBeanMessages.html("add.to.dock.action.executable.description", "The executable that should be added to the dock."), FileSelectionMode.FILES_AND_DIRECTORIES));
    }

    @NonLocalized
    private static String getBeanDescription() {
        return ActionBeanMessages.html("add.to.dock.action.description", "Add an installed executable to the dock on macOS.") + BeanInfoUtil.AUTO_UNINSTALL_DESCRIPTION;
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // The executable is the only property, so it is the only one checked.
        checkNotEmpty(PROPERTY_EXECUTABLE, bean);
    }
}
