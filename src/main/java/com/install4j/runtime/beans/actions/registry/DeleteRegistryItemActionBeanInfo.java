/*
 * Declares the properties and the validation for the action that deletes a registry key or one of
 * its values. The constructor passes the REGISTRY category, allows several instances and does not
 * require installed files. It registers the root, key name, value name and only-if-empty
 * properties, plus a display mapper for RegistryRoot. validateBean then requires a root and a key
 * name with no leading backslash.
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
public class DeleteRegistryItemActionBeanInfo extends AbstractRegistryActionBeanInfo implements BeanValidator {
    /**
     * The root and key name constants are read back in validateBean; the other two only build
     * descriptors.
     */
    private static final String PROPERTY_REGISTRY_ROOT = "registryRoot";
    private static final String PROPERTY_KEY_NAME = "keyName";
    private static final String PROPERTY_VALUE_NAME = "valueName";
    private static final String PROPERTY_ONLY_IF_EMPTY = "onlyIfEmpty";

    public DeleteRegistryItemActionBeanInfo() {
        super(ActionBeanMessages.message("delete.registry.item.action.name", "Delete a key or value in the Windows registry"),
                ActionBeanMessages.html("delete.registry.item.action.description", "Delete a key or value in the Windows registry."),
                ActionCategories.REGISTRY,
                true,
                false,
                DeleteRegistryItemAction.class
        );

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_REGISTRY_ROOT, getBeanClass(),
                ActionBeanMessages.message("delete.registry.item.action.registry.root.label", "Registry root"),
                ActionBeanMessages.html("delete.registry.item.action.registry.root.description", "The Windows registry root where the key or value should be deleted.")));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_KEY_NAME, getBeanClass(),
                ActionBeanMessages.message("delete.registry.item.action.key.name.label", "Key name"),
                ActionBeanMessages.html("delete.registry.item.action.key.name.description", "The name of the registry key that should be deleted or contains the value to be deleted without a leading backslash.")));

        // An empty value name is allowed. Its description says this switches the action to
        // deleting the key itself, so validation never checks this property.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_VALUE_NAME, getBeanClass(),
                ActionBeanMessages.message("delete.registry.item.action.value.name.label", "Value name"),
                ActionBeanMessages.html("delete.registry.item.action.value.name.description", "The name of the registry value that should be deleted. If you leave this empty, the key will be deleted instead.")));

        // Not validated. Its description says it applies only when a key, not a value, is deleted.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_ONLY_IF_EMPTY, getBeanClass(),
                ActionBeanMessages.message("delete.registry.item.action.only.if.empty.label", "Only if empty"),
                ActionBeanMessages.html("delete.registry.item.action.only.if.empty.description", "If a key should only be deleted when it contains no sub-keys or values.")));

        BeanInfoUtil.addEnumerationMapper(RegistryRoot.class, ActionBeanMessages::autoTranslateEnumMessageRef, this);
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // The checks run in order, so a missing root is reported before any key name problem.
        checkNotEmpty(PROPERTY_REGISTRY_ROOT, bean);
        // For example, a key name of \Software\App fails here with the key name property attached,
        // while Software\App passes.
        checkKeyName(PROPERTY_KEY_NAME, bean);
    }
}
