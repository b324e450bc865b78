/*
 * Declares the properties and the validation for the action that reads a Windows registry value
 * into an installer variable. The constructor passes the REGISTRY category, allows several
 * instances and does not require installed files. It then registers the root, key name, value
 * name, use-default flag, default value and variable name, nests the default value under the flag,
 * and maps RegistryRoot values for display. validateBean checks the root, key name and variable
 * name in that order, reusing checkKeyName from the registry base class.
 */
package com.install4j.runtime.beans.actions.registry;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.api.windows.RegistryRoot;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.ActionCategories;
import com.install4j.runtime.beans.common.BeanInfoUtil;

@BeanInfo
public class ReadRegistryValueActionBeanInfo extends AbstractRegistryActionBeanInfo implements BeanValidator {
    /**
     * The root, key name and variable name constants are read back during validation; the others
     * only build descriptors.
     */
    private static final String PROPERTY_REGISTRY_ROOT = "registryRoot";
    private static final String PROPERTY_KEY_NAME = "keyName";
    private static final String PROPERTY_VALUE_NAME = "valueName";
    private static final String PROPERTY_USE_DEFAULT = "useDefault";
    private static final String PROPERTY_DEFAULT_VALUE = "defaultValue";
    private static final String PROPERTY_VARIABLE_NAME = "variableName";

    public ReadRegistryValueActionBeanInfo() {
        // The description names the possible Java types of the stored value, which follow the type
        // found in the registry.
        super(ActionBeanMessages.message("read.registry.value.action.name", "Read a value from the Windows registry"),
                ActionBeanMessages.html("read.registry.value.action.description", "Read a value from the Windows registry and save it to an installer variable. The type of the value depends on the type in the registry, it will be an instance of one of the following classes: <tt>String, Integer, String[], byte[], WinRegistry.ExpandString</tt>."),
                ActionCategories.REGISTRY,
                true,
                false,
                ReadRegistryValueAction.class
        );

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_REGISTRY_ROOT, getBeanClass(),
                ActionBeanMessages.message("read.registry.value.action.registry.root.label", "Registry root"),
                ActionBeanMessages.html("read.registry.value.action.registry.root.description", "The Windows registry root where the key is located.")));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_KEY_NAME, getBeanClass(),
                ActionBeanMessages.message("read.registry.value.action.key.name.label", "Key name"),
                ActionBeanMessages.html("read.registry.value.action.key.name.description", "The name of the registry key where the value is located without a leading backslash.")));

        // The value name is not validated, so this bean info accepts an empty name.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_VALUE_NAME, getBeanClass(),
                ActionBeanMessages.message("read.registry.value.action.value.name.label", "Value name"),
                ActionBeanMessages.html("read.registry.value.action.value.name.description", "The name of the registry value whose string content should be read.")));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_USE_DEFAULT, getBeanClass(),
                ActionBeanMessages.message("read.registry.value.action.use.default.label", "Use a default value"),
                ActionBeanMessages.html("read.registry.value.action.use.default.description", "If selected, a default value will be saved to the variable if the key cannot be found in the registry. Otherwise, a missing registry value will result in the failure of the action and the variable will not be set.")));

        // The nesting matches the preference read action: the default value descriptor is
        // reparented under the use-default flag.
        addPropertyDescriptor(BeanInfoUtil.reparent(PROPERTY_USE_DEFAULT,
                Install4JPropertyDescriptor.create(PROPERTY_DEFAULT_VALUE, getBeanClass(),
                        ActionBeanMessages.message("read.registry.value.action.default.value.label", "Default value"),
                        ActionBeanMessages.html("read.registry.value.action.default.value.description", "The default value that will be used if the value cannot be found in the registry.")
                )));

        // Unlike in the preference read action, no variable value class is set on this descriptor.
        // This fits the several value types named in the action description.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_VARIABLE_NAME, getBeanClass(),
                ActionBeanMessages.message("read.registry.value.action.variable.name.label", "Variable name"),
                ActionBeanMessages.html("read.registry.value.action.variable.name.description", "The name of the variable that will be set with the value. Enter the variable without the installer prefix and the dollar sign. If the value cannot be found in the registry, the variable value will not be set."),
                "variableName"));

        BeanInfoUtil.addEnumerationMapper(RegistryRoot.class, ActionBeanMessages::autoTranslateEnumMessageRef, this);
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // The order decides which error is reported first: a missing root, then an empty or
        // backslash-prefixed key name, then a missing variable name. For example, with no root and
        // a key name of \Software, only the root error is raised.
        checkNotEmpty(PROPERTY_REGISTRY_ROOT, bean);
        checkKeyName(PROPERTY_KEY_NAME, bean);
        checkNotEmpty(PROPERTY_VARIABLE_NAME, bean);
    }
}
