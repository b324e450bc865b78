/*
 * Describes the editable properties of the action that writes a value into the Windows registry.
 * The constructor passes the name, description, REGISTRY category, two flags and the action class
 * to the registry base class. It then registers descriptors for the root, key name, value name,
 * value and create-key flag, plus an enumeration mapper for RegistryRoot. validateBean requires a
 * root and delegates the key name rule to the inherited checkKeyName; the value name and value are
 * not validated.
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
public class SetRegistryValueActionBeanInfo extends AbstractRegistryActionBeanInfo implements BeanValidator {
    /**
     * These property names are shared by the descriptors and by the validation calls, so each must
     * match a property on SetRegistryValueAction.
     */
    private static final String PROPERTY_REGISTRY_ROOT = "registryRoot";
    private static final String PROPERTY_KEY_NAME = "keyName";
    private static final String PROPERTY_VALUE_NAME = "valueName";
    private static final String PROPERTY_VALUE = "value";
    private static final String PROPERTY_CREATE_KEY = "createKey";

    public SetRegistryValueActionBeanInfo() {
        // The two boolean arguments are forwarded unchanged to AbstractRegistryActionBeanInfo,
        // together with the REGISTRY category and the action class.
        super(ActionBeanMessages.message( "set.registry.value.action.name", "Set a value in the Windows registry"),
              ActionBeanMessages.html("set.registry.value.action.description",
                "Set a value in the Windows registry. This action can also create the appropriate key if necessary."),
              ActionCategories.REGISTRY, true, false,
              SetRegistryValueAction.class);

        addPropertyDescriptor(Install4JPropertyDescriptor.create( PROPERTY_REGISTRY_ROOT, getBeanClass(),
              ActionBeanMessages.message( "set.registry.value.action.registry.root.label", "Registry root"),
              ActionBeanMessages.html("set.registry.value.action.registry.root.description",
                "The Windows registry root where the key should be created")));

        // The help text asks for no leading backslash; the only enforcement here is the inherited
        // checkKeyName call in validateBean.
        addPropertyDescriptor(Install4JPropertyDescriptor.create( PROPERTY_KEY_NAME, getBeanClass(),
                ActionBeanMessages.message( "set.registry.value.action.key.name.label", "Key name"),
                ActionBeanMessages.html("set.registry.value.action.key.name.description",
                        "The name of the registry key that contains the value or that should be created without a leading backslash.")));

        // The value name is not checked in validateBean, so an empty name is accepted.
        addPropertyDescriptor(Install4JPropertyDescriptor.create( PROPERTY_VALUE_NAME, getBeanClass(),
                ActionBeanMessages.message( "set.registry.value.action.value.name.label", "Value name"),
                ActionBeanMessages.html("set.registry.value.action.value.name.description",
                        "The name of the registry value.")));

        addPropertyDescriptor(Install4JPropertyDescriptor.create( PROPERTY_VALUE, getBeanClass(),
                ActionBeanMessages.message( "set.registry.value.action.value.label", "Value"),
                ActionBeanMessages.html("set.registry.value.action.value.description",
                        "The value that should be written into the registry.")));

        // A plain flag with no parent or visibility rule, so it is always shown alongside the key
        // name.
        addPropertyDescriptor(Install4JPropertyDescriptor.create( PROPERTY_CREATE_KEY, getBeanClass(),
                ActionBeanMessages.message( "set.registry.value.action.create.key.label", "Create key"),
                ActionBeanMessages.html("set.registry.value.action.create.key.description",
                        "If set the key will be created if it doesn't exist.")));

        // Maps RegistryRoot constants to auto-translated names for the registry root choice.
        BeanInfoUtil.addEnumerationMapper(RegistryRoot.class, ActionBeanMessages::autoTranslateEnumMessageRef, this);
    }

    @Override
    public void validateBean( Bean bean ) throws BeanValidationException {
        checkNotEmpty(PROPERTY_REGISTRY_ROOT, bean);
        checkKeyName(PROPERTY_KEY_NAME, bean);
    }
}
