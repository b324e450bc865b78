/*
 * Describes, for the bean framework, the action that launches an executable when the user logs in.
 * The constructor hands the display name, description, category and action class to the
 * superclass, then registers one descriptor per editable property. Most descriptors are wrapped in
 * a platform category: Windows for the entry name and all-users flag, macOS for the hide flag and
 * identifier, Unix for the graphical-session requirement. validateBean later checks the finished
 * bean, requiring both the executable and the entry name.
 */
package com.install4j.runtime.beans.actions.desktop;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.ActionCategories;
import com.install4j.runtime.beans.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.common.BeanInfoUtil;
import com.install4j.runtime.beans.common.CategoryUtil;

@BeanInfo
public class AddStartupItemActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {

    /**
     * Public so other classes can use the same display name; the key and its English text are
     * passed together.
     */
    public static final String NAME = ActionBeanMessages.message("add.startup.item.action.name", "Add a startup executable");
    /**
     * Property names used by both the constructor and validateBean are kept as constants;
     * "arguments", "macosIdentifier", "startImmediately" and "requireGraphicalSession" appear once
     * each and stay inline literals.
     */
    private static final String PROPERTY_EXECUTABLE = "executable";
    private static final String PROPERTY_NAME = "name";
    private static final String PROPERTY_ALL_USERS = "allUsers";
    private static final String PROPERTY_HIDE = "hide";

    public AddStartupItemActionBeanInfo() {
        // AddStartupItemAction.class is the class the descriptors below are created against
        // through getBeanClass().
        super(NAME, getBeanDescription(), ActionCategories.DESKTOP_INTEGRATION, true, true, null, AddStartupItemAction.class);

        // The default elevation here is ELEVATE, whereas the dock action in this package uses
        // NONE.
        setDefaultActionElevationType(ActionElevationType.ELEVATE, true);

        // FILES_AND_DIRECTORIES lets the chooser accept a directory as well as a file for the
        // executable.
        addPropertyDescriptor(FilePropertyDescriptor.create(PROPERTY_EXECUTABLE, getBeanClass(), ActionBeanMessages.message("add.startup.item.action.executable.label", "Startup executable"), ActionBeanMessages.html("add.startup.item.action.executable.description", "The executable that should be started when the user logs in"), FileSelectionMode.FILES_AND_DIRECTORIES));
        // BeanInfoUtil.ARGUMENTS_NOTICE is appended to this description only, so the shared notice
        // shows under the arguments field.
        addPropertyDescriptor(Install4JPropertyDescriptor.create("arguments", getBeanClass(), ActionBeanMessages.message("add.startup.item.action.arguments.label", "Arguments"), ActionBeanMessages.html("add.startup.item.action.arguments.description", "The arguments passed to the executable.") + BeanInfoUtil.ARGUMENTS_NOTICE));
        addPropertyDescriptor(Install4JPropertyDescriptor.create("startImmediately", getBeanClass(), ActionBeanMessages.message("add.startup.item.action.start.immediately.label", "Start immediately"), ActionBeanMessages.html("add.startup.item.action.start.immediately.description", "If the executable should be started immediately by the action")));
        // Though filed under the Windows category, this property is still required by validateBean
        // for every platform.
        addPropertyDescriptor(CategoryUtil.categoryWindows(Install4JPropertyDescriptor.create(PROPERTY_NAME, getBeanClass(), ActionBeanMessages.message("add.startup.item.action.name.label", "Entry name"), ActionBeanMessages.html("add.startup.item.action.name.description", "The name of the entry in the startup folder"))));
        addPropertyDescriptor(CategoryUtil.categoryWindows(Install4JPropertyDescriptor.create(PROPERTY_ALL_USERS, getBeanClass(), ActionBeanMessages.message("add.startup.item.action.all.users.label", "Create for all users"), ActionBeanMessages.html("add.startup.item.action.all.users.description", "If the startup item should be created for all users. If unselected, the link will be created for the current user only."))));
        addPropertyDescriptor(CategoryUtil.categoryMacos(Install4JPropertyDescriptor.create(PROPERTY_HIDE, getBeanClass(), ActionBeanMessages.message("add.startup.item.action.hide.label", "Set the hide flag"), ActionBeanMessages.html("add.startup.item.action.hide.description", "If the hide flag should be set for the login item."))));
        addPropertyDescriptor(CategoryUtil.categoryMacos(Install4JPropertyDescriptor.create("macosIdentifier", getBeanClass(), ActionBeanMessages.message("add.startup.item.action.macos.identifier.label", "macOS identifier"), ActionBeanMessages.html("add.startup.item.action.macos.identifier.description", "The optional identifier for the launch agent. If not specified, an identifier will be generated automatically."))));
        // The only Unix-specific option; the action description names systemd user services as the
        // Linux mechanism.
        addPropertyDescriptor(CategoryUtil.categoryUnix(Install4JPropertyDescriptor.create("requireGraphicalSession", getBeanClass(), ActionBeanMessages.message("add.startup.item.action.require.graphical.session.label", "Require graphical session"), ActionBeanMessages.html("add.startup.item.action.require.graphical.session.description", "If the systemd user service should require a graphical session."))));
    }

    @NonLocalized
    private static String getBeanDescription() {
        // BeanInfoUtil.AUTO_UNINSTALL_DESCRIPTION is appended to the action description, the same
        // pattern used by each bean info in this package.
        return ActionBeanMessages.html("add.startup.item.action.description", "Add an installed executable to the startup folder on Windows, as a launch agent on macOS or as a systemd user service on Linux so that it will be started automatically when the user logs in.") + BeanInfoUtil.AUTO_UNINSTALL_DESCRIPTION;
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Only the executable and entry name are checked, so arguments and the macOS identifier
        // may stay empty; the identifier's own description says an empty value leads to a
        // generated one.
        checkNotEmpty(PROPERTY_EXECUTABLE, bean);
        checkNotEmpty(PROPERTY_NAME, bean);
    }
}
