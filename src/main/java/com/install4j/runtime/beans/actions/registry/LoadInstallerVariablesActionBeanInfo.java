/*
 * Declares the properties, the preset value and the validation for the action that loads installer
 * variables from a Java preference store package node. initializeBean presets the package name to
 * a compiler variable reference for the application ID. validateBean requires that the package
 * name is not empty. The constructor registers the package name and read type properties, plus a
 * display mapper for PreferenceReadType.
 */
package com.install4j.runtime.beans.actions.registry;

import com.install4j.api.beaninfo.BeanInitializer;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.common.BeanInfoUtil;

@BeanInfo
public class LoadInstallerVariablesActionBeanInfo extends AbstractPreferencesActionBeanInfo implements BeanInitializer, BeanValidator {
    private static final String PROPERTY_PACKAGE_NAME = "packageName";
    private static final String PROPERTY_PREFERENCE_READ_TYPE = "preferenceReadType";

    public LoadInstallerVariablesActionBeanInfo() {
        super(ActionBeanMessages.message("load.installer.variables.action.name", "Load installer variables from the Java preference store"),
                ActionBeanMessages.html("load.installer.variables.action.description", "Load installer variables from the Java preference store that have been previously saved by the \"Save installer variables to the Java preference store\" action."),
                LoadInstallerVariablesAction.class
        );

        // The shared escape notice is appended because this value is written in package syntax.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_PACKAGE_NAME, getBeanClass(),
                ActionBeanMessages.message("load.installer.variables.action.package.name.label", "Package name"),
                ActionBeanMessages.html("load.installer.variables.action.package.name.description", "The name of the package node in the preference store where the installer variables should be loaded from. By default, this is set to the application ID.")
                        + PACKAGE_ESCAPE_NOTICE));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_PREFERENCE_READ_TYPE, getBeanClass(),
                ActionBeanMessages.message("load.installer.variables.action.preference.read.type.label", "Preference root"),
                ActionBeanMessages.html("load.installer.variables.action.preference.read.type.description", "If you want to load the installer variables for the current user, all users, or first read the settings for all users and then override with the user-specific settings.")));

        BeanInfoUtil.addEnumerationMapper(PreferenceReadType.class, ActionBeanMessages::autoTranslateEnumMessageRef, this);
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Only the package name is checked. A user who clears the preset value gets a validation
        // error, and the read type is never checked.
        checkNotEmpty(PROPERTY_PACKAGE_NAME, bean);
    }

    @Override
    public void initializeBean(Bean bean) {
        // The cast assumes the bean is a LoadInstallerVariablesAction; any other bean type throws
        // ClassCastException.
        LoadInstallerVariablesAction action = (LoadInstallerVariablesAction) bean;
        // Stored as the literal variable reference, not as its value. The package name description
        // states that this default is the application ID.
        action.setPackageName("${compiler:sys.applicationId}");
    }
}
