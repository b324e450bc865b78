/*
 * Builds the editor metadata for the action that sets, appends to, prepends to or removes a
 * Windows environment variable. The constructor sets ELEVATE as the default elevation and
 * registers six property descriptors. Two of them depend on other state: the value property is
 * hidden when the bean's type is REMOVE, and the "only if not modified" option is nested under the
 * revert-on-uninstallation property. A mapper supplies translated labels for the ModifyStringType
 * values. validateBean checks only that a variable name is present and does not call a superclass
 * validator.
 */
package com.install4j.runtime.beans.actions.misc;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.ActionCategories;
import com.install4j.runtime.beans.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.common.BeanInfoUtil;
import com.install4j.runtime.beans.common.CategoryUtil;

@BeanInfo
public class ModifyEnvironmentVariableActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {
    private static final String PROPERTY_TYPE = "type";
    private static final String PROPERTY_VARIABLE_NAME = "variableName";
    private static final String PROPERTY_VALUE = "value";
    private static final String PROPERTY_USER_SPECIFIC = "userSpecific";
    private static final String PROPERTY_REVERT_ON_UNINSTALLATION = "revertOnUninstallation";
    private static final String PROPERTY_REVERT_ONLY_IF_NOT_MODIFIED = "revertOnlyIfNotModified";

    public ModifyEnvironmentVariableActionBeanInfo() {
        super(ActionBeanMessages.message("modify.environment.variable.action.name", "Modify an environment variable on Windows"),
                ActionBeanMessages.html("modify.environment.variable.action.description", "Sets, appends to, prepends to or removes an environment variable on Windows.") + BeanInfoUtil.AUTO_UNINSTALL_DESCRIPTION_OPTIONAL,
                ActionCategories.MISC, true, false, null, ModifyEnvironmentVariableAction.class);

        // The action defaults to the ELEVATE elevation type.
        setDefaultActionElevationType(ActionElevationType.ELEVATE, true);

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_TYPE, getBeanClass(), ActionBeanMessages.message("modify.environment.variable.action.type.label", "Modification type"), ActionBeanMessages.html("modify.environment.variable.action.type.description", "Modification type")));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_VARIABLE_NAME, getBeanClass(), ActionBeanMessages.message("modify.environment.variable.action.variable.name.label", "Variable name"), ActionBeanMessages.html("modify.environment.variable.action.variable.name.description", "The name of the variable that should be modified.")));
        // The discriminator casts the bean to ModifyEnvironmentVariableAction, so this descriptor
        // must only be evaluated against that bean class. When the type is REMOVE, no value is
        // written, so the field is hidden.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_VALUE, getBeanClass(), ActionBeanMessages.message("modify.environment.variable.action.value.label", "Value"),
                ActionBeanMessages.html("modify.environment.variable.action.value.description", "The value to be set, appended or prepended."))
                .setVisibilityDiscriminator((bean, o) -> ((ModifyEnvironmentVariableAction)bean).getType() != ModifyStringType.REMOVE));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_USER_SPECIFIC, getBeanClass(), ActionBeanMessages.message("modify.environment.variable.action.user.specific.label", "User specific"), ActionBeanMessages.html("modify.environment.variable.action.user.specific.description", "If the variable is user-specific or system-wide.")));

        // categoryUninstallation wraps the descriptor so it is listed in the uninstallation
        // category.
        addPropertyDescriptor(CategoryUtil.categoryUninstallation(Install4JPropertyDescriptor.create(PROPERTY_REVERT_ON_UNINSTALLATION, getBeanClass(), ActionBeanMessages.message("modify.environment.variable.action.revert.on.uninstallation.label", "Revert on uninstallation"), ActionBeanMessages.html("modify.environment.variable.action.revert.on.uninstallation.description", "Revert the change automatically on uninstallation if this action is used for an installer."))));

        // Created as a local so setParentProperty can be applied before it is added. The parent
        // name must match the property registered just above.
        Install4JPropertyDescriptor revertOnlyIfNotModifiedDescriptor = Install4JPropertyDescriptor.create(PROPERTY_REVERT_ONLY_IF_NOT_MODIFIED, getBeanClass(), ActionBeanMessages.message("modify.environment.variable.action.revert.only.if.not.modified.label", "Only if not modified"), ActionBeanMessages.html("modify.environment.variable.action.revert.only.if.not.modified.description", "Revert the change only if the environment variable hss not been modified in the meantime. This is mainly useful for the 'set' modification type."));
        revertOnlyIfNotModifiedDescriptor.setParentProperty(PROPERTY_REVERT_ON_UNINSTALLATION);
        addPropertyDescriptor(revertOnlyIfNotModifiedDescriptor);

        // No explicit set of values is passed, unlike the classpath bean info, which limits its
        // choices to three.
        BeanInfoUtil.addEnumerationMapper(ModifyStringType.class, ActionBeanMessages::autoTranslateEnumMessageRef, this);
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Only the name is required. An empty value is accepted, which also suits REMOVE, where
        // the value field is hidden.
        checkNotEmpty(PROPERTY_VARIABLE_NAME, bean);
    }
}
