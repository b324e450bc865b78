/*
 * Describes the editable properties of the action that saves installer variables to the Java
 * preference store. The constructor registers descriptors for the package name, the preference
 * root and the list of variable names, each with a localized label and HTML description. It also
 * registers an enumeration mapper so PreferenceWriteType constants show translated names. The host
 * calls initializeBean on a new bean to preset the package name, and validateBean later rejects a
 * bean whose package name or variable list is empty.
 */
package com.install4j.runtime.beans.actions.registry;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.BeanInitializer;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.common.BeanInfoUtil;

/**
 * Both interfaces are implemented here, so the same object supplies the descriptors, the starting
 * value of a new bean and the validation check. PACKAGE_ESCAPE_NOTICE is inherited and is not
 * declared in this class.
 */
@BeanInfo
public class SaveInstallerVariablesActionBeanInfo extends AbstractPreferencesActionBeanInfo implements BeanInitializer, BeanValidator {
    /**
     * These names are the keys that the descriptors and the checkNotEmpty calls use for the
     * action's properties, so each must match a property on SaveInstallerVariablesAction.
     */
    private static final String PROPERTY_PACKAGE_NAME = "packageName";
    private static final String PROPERTY_PREFERENCE_WRITE_TYPE = "preferenceWriteType";
    private static final String PROPERTY_INSTALLER_VARIABLES = "installerVariables";

    /**
     * A localized word for one list entry, passed to getStringArrayHelp to phrase the help text
     * for the string list editor.
     */
    private static final @NonLocalized String INSTALLER_VARIABLES_ENTRY_TYPE = ActionBeanMessages.message("save.installer.variables.action.installer.variables.entry.type", "entries");

    public SaveInstallerVariablesActionBeanInfo() {
        super(ActionBeanMessages.message("save.installer.variables.action.name", "Save installer variables to the Java preference store"),
                ActionBeanMessages.html("save.installer.variables.action.description",
                        "Save installer variables to the Java preference store. This can be used to communicate installer variables to the uninstaller " +
                        "or to installers with different application IDs."), SaveInstallerVariablesAction.class);

        // The inherited escape notice is appended after the localized HTML, so the package name is
        // the only property here whose help text carries it.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_PACKAGE_NAME, getBeanClass(),
                ActionBeanMessages.message("save.installer.variables.action.package.name.label", "Package name"),
                ActionBeanMessages.html("save.installer.variables.action.package.name.description", "The name of the package node in the preference store " +
                        "where the installer variables should be set. By default, this is set to the application ID.") + PACKAGE_ESCAPE_NOTICE));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_PREFERENCE_WRITE_TYPE, getBeanClass(),
                ActionBeanMessages.message("save.installer.variables.action.preference.write.type.label", "Preference root"),
                ActionBeanMessages.html("save.installer.variables.action.preference.write.type.description",
                        "If you want to save the installer variables for the current user only or for all users. Due to access rights it can happen " +
                        "that the system preference registry is not writable, in that case a fallback to the user-specific registry can be tried.")));

        // The localized description is concatenated with the generic string-array help built from
        // the entry word above.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_INSTALLER_VARIABLES, getBeanClass(),
                ActionBeanMessages.message("save.installer.variables.action.installer.variables.label", "Installer variable names"),
                ActionBeanMessages.html("save.installer.variables.action.installer.variables.description",
                        "A list of installer variable names. Just enter the names of the installer variables, not including the surrounding "+
             "<tt>${installer:...}</tt> syntax used for variable substitution in text fields. Variables with value null will be ignored." ) +
                BeanInfoUtil.getStringArrayHelp(INSTALLER_VARIABLES_ENTRY_TYPE)));

        // Maps PreferenceWriteType constants to auto-translated message references, so the
        // preference root is shown with readable names.
        BeanInfoUtil.addEnumerationMapper(PreferenceWriteType.class, ActionBeanMessages::autoTranslateEnumMessageRef, this);
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(PROPERTY_PACKAGE_NAME, bean);
        checkNotEmpty(PROPERTY_INSTALLER_VARIABLES, bean);
    }

    @Override
    public void initializeBean(Bean bean) {
        // The cast assumes the host passes only SaveInstallerVariablesAction beans; any other bean
        // type raises ClassCastException.
        SaveInstallerVariablesAction action = (SaveInstallerVariablesAction) bean;
        // Stores the literal compiler-variable reference for the application ID, which matches the
        // default that the package name description promises.
        action.setPackageName("${compiler:sys.applicationId}");
    }
}
