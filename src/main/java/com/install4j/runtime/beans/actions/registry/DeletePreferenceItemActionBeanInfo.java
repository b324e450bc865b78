/*
 * Declares the properties of the action that deletes a package node or a single key from the Java
 * preference store, together with the rule that decides whether a setup is valid. The constructor
 * registers the package name, key, delete type and only-if-empty properties. It appends the shared
 * escape notice to the package name text and maps PreferenceDeleteType values for display.
 * Validation reads only the key and the package name.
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
public class DeletePreferenceItemActionBeanInfo extends AbstractPreferencesActionBeanInfo implements BeanValidator {
    /**
     * The key and package name constants are reused by validateBean, so renaming one changes both
     * the descriptor and the check.
     */
    private static final String PROPERTY_PACKAGE_NAME = "packageName";
    private static final String PROPERTY_KEY = "key";
    private static final String PROPERTY_PREFERENCE_DELETE_TYPE = "preferenceDeleteType";
    private static final String PROPERTY_ONLY_IF_EMPTY = "onlyIfEmpty";

    public DeletePreferenceItemActionBeanInfo() {
        super(
                ActionBeanMessages.message("delete.preference.item.action.name", "Delete a node or key in the Java preference store"),
                ActionBeanMessages.html("delete.preference.item.action.description", "Delete an entire package node or a key-value pair in the Java preference store."),
                DeletePreferenceItemAction.class
        );

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_PACKAGE_NAME, getBeanClass(),
                ActionBeanMessages.message("delete.preference.item.action.package.name.label", "Package name"),
                ActionBeanMessages.html("delete.preference.item.action.package.name.description", "The name of the package node in the preference store that should be deleted or contains the key-value pair to be deleted. The action does not return an error if this package node does not exist.")
                        + PACKAGE_ESCAPE_NOTICE));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_KEY, getBeanClass(),
                ActionBeanMessages.message("delete.preference.item.action.key.label", "Key"),
                ActionBeanMessages.html("delete.preference.item.action.key.description", "The key that should be deleted. If you leave this empty, the entire package node will be deleted instead. The action does not return an error if this key does not exist.")));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_PREFERENCE_DELETE_TYPE, getBeanClass(),
                ActionBeanMessages.message("delete.preference.item.action.preference.delete.type.label", "Preference root"),
                ActionBeanMessages.html("delete.preference.item.action.preference.delete.type.description", "If you want to delete the node or key-value pair for the current user, all users, or both.")));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_ONLY_IF_EMPTY, getBeanClass(),
                ActionBeanMessages.message("delete.preference.item.action.only.if.empty.label", "Only if empty"),
                ActionBeanMessages.html("delete.preference.item.action.only.if.empty.description", "If a node should only be deleted when it contains no sub-nodes or keys.")));

        // Registers a mapper so that PreferenceDeleteType constants are shown through
        // ActionBeanMessages translations.
        BeanInfoUtil.addEnumerationMapper(PreferenceDeleteType.class, ActionBeanMessages::autoTranslateEnumMessageRef, this);
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Rejects the bean only when both fields are empty. A package name with an empty key
        // passes and targets the whole node. A key with an empty package name also passes.
        if (isEmpty(PROPERTY_KEY, bean) && isEmpty(PROPERTY_PACKAGE_NAME, bean)) {
            // The exception names no property, since the error covers the pair of fields rather
            // than one of them.
            throw new BeanValidationException(ActionBeanMessages.message("delete.preference.item.action.validation.package.name.and.key.empty", "Package name and key cannot both be empty."));
        }
    }

}
