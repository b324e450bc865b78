/*
 * Describes the editable properties of the action that sets a single string key in the Java
 * preference store. The constructor registers descriptors for the package name, key, value and
 * preference root, and adds an enumeration mapper for PreferenceWriteType. validateBean requires
 * only a non-empty key, so an empty package name or value passes validation. Unlike the
 * save-variables bean info, no initializer is implemented here, so the package name is not preset.
 */
package com.install4j.runtime.beans.actions.registry;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.common.BeanInfoUtil;

@BeanInfo
public class SetPreferenceKeyActionBeanInfo extends AbstractPreferencesActionBeanInfo implements BeanValidator {

    /**
     * These names must match the property names of SetPreferenceKeyAction, because the descriptors
     * and the key check look the properties up by them.
     */
    private static final String PROPERTY_PACKAGE_NAME = "packageName";
    private static final String PROPERTY_KEY = "key";
    private static final String PROPERTY_VALUE = "value";
    private static final String PROPERTY_PREFERENCE_WRITE_TYPE = "preferenceWriteType";

    /**
     * The action class passed to super is the bean class that every descriptor below is created
     * against through getBeanClass.
     */
    public SetPreferenceKeyActionBeanInfo() {
        super(ActionBeanMessages.message("set.preference.key.action.name", "Set a key in the Java preference store"),
                ActionBeanMessages.html("set.preference.key.action.description",
                        "Set a key-value pair in the Java preference store. The package node is created if necessary. This is the most convenient way to communicate " +
                        "settings to related installers. Only string values can be set."), SetPreferenceKeyAction.class);

        // The inherited escape notice is appended to the package name help, just as in the
        // save-variables action.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_PACKAGE_NAME, getBeanClass(),
                ActionBeanMessages.message("set.preference.key.action.package.name.label", "Package name"),
                ActionBeanMessages.html("set.preference.key.action.package.name.description",
                        "The name of the package node in the preference store where the key-value pair should be set.")
                + PACKAGE_ESCAPE_NOTICE));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_KEY, getBeanClass(),
                ActionBeanMessages.message("set.preference.key.action.key.label", "Key"),
                ActionBeanMessages.html("set.preference.key.action.key.description",
                        "The key for which a value should be set.")));

        // The value is entered as a plain string, and validateBean does not check it, so an empty
        // value is accepted.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_VALUE, getBeanClass(),
                ActionBeanMessages.message("set.preference.key.action.value.label", "Value"),
                ActionBeanMessages.html("set.preference.key.action.value.description",
                        "The string value that should be set for the key.")));

        // Only the help text differs from the save-variables action; the same PreferenceWriteType
        // enum backs this choice.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_PREFERENCE_WRITE_TYPE, getBeanClass(),
                ActionBeanMessages.message("set.preference.key.action.preference.write.type.label", "Preference root"),
                ActionBeanMessages.html("set.preference.key.action.preference.write.type.description",
                        "If you want to set the key for the current user only or for all users. Due to access rights it can happen " +
                        "that the system preference registry is not writable, in that case a fallback to the user-specific registry can be tried.")));

        // Registers translated display names for the PreferenceWriteType constants shown in the
        // preference root choice.
        BeanInfoUtil.addEnumerationMapper(PreferenceWriteType.class, ActionBeanMessages::autoTranslateEnumMessageRef, this);
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(PROPERTY_KEY, bean);
    }
}
