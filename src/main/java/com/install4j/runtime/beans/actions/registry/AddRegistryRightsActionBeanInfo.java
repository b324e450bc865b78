/*
 * Declares the editable properties and the validation for the action that changes access rights on
 * a Windows registry key. The constructor registers the registry root and key name properties,
 * then the rights properties supplied by the parent class, then a display mapper for RegistryRoot
 * values. validateBean runs the parent's checks before its own.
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
import com.install4j.runtime.beans.actions.files.AbstractChangeWindowsRightsActionBeanInfo;
import com.install4j.runtime.beans.common.BeanInfoUtil;

@BeanInfo
public class AddRegistryRightsActionBeanInfo extends AbstractChangeWindowsRightsActionBeanInfo implements BeanValidator {
    /**
     * Each constant is used both to create a descriptor and to look up its value during
     * validation, so one name serves both places.
     */
    private static final String PROPERTY_REGISTRY_ROOT = "registryRoot";
    private static final String PROPERTY_KEY_NAME = "keyName";

    public AddRegistryRightsActionBeanInfo() {
        // The elevation note from BeanInfoUtil is appended to the HTML description, so the
        // action's description ends with it.
        super(ActionBeanMessages.message("add.registry.rights.action.name", "Change access rights for a key in the Windows registry"),
                ActionBeanMessages.html("add.registry.rights.action.description", "Changes access rights for a key in the Windows registry.") + BeanInfoUtil.ELEVATION_DESCRIPTION,
                ActionCategories.REGISTRY, AddRegistryRightsAction.class);

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_REGISTRY_ROOT, getBeanClass(),
                ActionBeanMessages.message("add.registry.rights.action.registry.root.label", "Registry root"),
                ActionBeanMessages.html("add.registry.rights.action.registry.root.description", "The Windows registry root where the key is located.")));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_KEY_NAME, getBeanClass(),
                ActionBeanMessages.message("add.registry.rights.action.key.name.label", "Key name"),
                ActionBeanMessages.html("add.registry.rights.action.key.name.description", "The name of the registry key without a leading backslash.")));

        // Called after the two location properties, so the rights properties follow them in
        // registration order.
        addRightsPropertyDescriptors();

        BeanInfoUtil.addEnumerationMapper(RegistryRoot.class, ActionBeanMessages::autoTranslateEnumMessageRef, this);
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Parent validation runs first. This class does not extend AbstractRegistryActionBeanInfo,
        // so the key name is only checked for emptiness and a leading backslash is not rejected.
        super.validateBean(bean);
        checkNotEmpty(PROPERTY_REGISTRY_ROOT, bean);
        checkNotEmpty(PROPERTY_KEY_NAME, bean);
    }


}
