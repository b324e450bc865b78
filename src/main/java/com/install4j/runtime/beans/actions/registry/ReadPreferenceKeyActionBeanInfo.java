/*
 * Declares the properties and the validation for the action that reads one string value from the
 * Java preference store into an installer variable. The constructor registers, in this order, the
 * package name, key, use-default flag, default value, read type and variable name, and maps
 * PreferenceReadType values for display. The default value descriptor is nested under the
 * use-default flag, and the variable name descriptor declares String as its value class.
 * validateBean requires only the key and the variable name.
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
public class ReadPreferenceKeyActionBeanInfo extends AbstractPreferencesActionBeanInfo implements BeanValidator {
    /**
     * Each of the six names builds one descriptor. The key and variable name constants are also
     * read back in validateBean.
     */
    private static final String PROPERTY_PACKAGE_NAME = "packageName";
    private static final String PROPERTY_KEY = "key";
    private static final String PROPERTY_USE_DEFAULT = "useDefault";
    private static final String PROPERTY_DEFAULT_VALUE = "defaultValue";
    private static final String PROPERTY_PREFERENCE_READ_TYPE = "preferenceReadType";
    private static final String PROPERTY_VARIABLE_NAME = "variableName";

    public ReadPreferenceKeyActionBeanInfo() {
        super(
                ActionBeanMessages.message("read.preference.key.action.name", "Read a key from the Java preference store"),
                ActionBeanMessages.html("read.preference.key.action.description", "Read the value of a key from the Java preference store and save it to an installer variable. Only string values can be read."),
                ReadPreferenceKeyAction.class
        );

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_PACKAGE_NAME, getBeanClass(),
                ActionBeanMessages.message("read.preference.key.action.package.name.label", "Package name"),
                ActionBeanMessages.html("read.preference.key.action.package.name.description", "The name of the package node in the preference store where the key is located.")
                        + PACKAGE_ESCAPE_NOTICE));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_KEY, getBeanClass(),
                ActionBeanMessages.message("read.preference.key.action.key.label", "Key"),
                ActionBeanMessages.html("read.preference.key.action.key.description", "The key whose value should be read.")));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_USE_DEFAULT, getBeanClass(),
                ActionBeanMessages.message("read.preference.key.action.use.default.label", "Use a default value"),
                ActionBeanMessages.html("read.preference.key.action.use.default.description", "If selected, a default value will be saved to the variable if the key cannot be found in the preference store. Otherwise, a missing key will result in the failure of the action and the variable will not be set.")));

        // BeanInfoUtil.reparent receives the use-default property name as the parent, so the
        // default value descriptor is attached to that flag rather than added at the top level.
        addPropertyDescriptor(BeanInfoUtil.reparent(PROPERTY_USE_DEFAULT,
                Install4JPropertyDescriptor.create(PROPERTY_DEFAULT_VALUE, getBeanClass(),
                        ActionBeanMessages.message("read.preference.key.action.default.value.label", "Default value"),
                        ActionBeanMessages.html("read.preference.key.action.default.value.description", "The default value that will be used if the key cannot be found in the preference store.")
                )));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_PREFERENCE_READ_TYPE, getBeanClass(),
                ActionBeanMessages.message("read.preference.key.action.preference.read.type.label", "Preference root"),
                ActionBeanMessages.html("read.preference.key.action.preference.read.type.description", "If you want to read the value of the key for the current user, all users, or first read the settings for all users and then override with the user-specific settings.")));

        // The extra "variableName" argument repeats the property name. The descriptor returned by
        // create is then given String.class as its variable value class, which matches the
        // description's rule that only string values can be read.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_VARIABLE_NAME, getBeanClass(),
                        ActionBeanMessages.message("read.preference.key.action.variable.name.label", "Variable name"),
                        ActionBeanMessages.html("read.preference.key.action.variable.name.description", "The name of the variable that will be set with the string value. Enter the variable without the installer prefix and the dollar sign. If the key cannot be found in the preference store, the variable value will not be set."),
                        "variableName"
                )
                .setVariableValueClass(String.class));

        BeanInfoUtil.addEnumerationMapper(PreferenceReadType.class, ActionBeanMessages::autoTranslateEnumMessageRef, this);
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // The package name is not required here, unlike in the load action. The default value is
        // not required either, even when useDefault is set.
        checkNotEmpty(PROPERTY_KEY, bean);
        // An empty variable name fails even when a default value is set, because there would be no
        // variable to store the result in.
        checkNotEmpty(PROPERTY_VARIABLE_NAME, bean);
    }
}
