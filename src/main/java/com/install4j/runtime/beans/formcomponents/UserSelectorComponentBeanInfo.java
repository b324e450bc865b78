/*
 * Describes the user and group selector form component. The constructor registers a result
 * variable, five top-level switches and a create-user option nested below the show-users switch.
 * Four further settings hang below that option: two Boolean flag variables, a local-group name
 * variable and a password form component. It also sets a default visibility script. validateBean
 * checks the result variable on every call and rejects a bean that enables both the create option
 * and multiple selection.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;

@BeanInfo
public class UserSelectorComponentBeanInfo extends LeadingLabelComponentBeanInfo implements BeanValidator {

    /**
     * Names of the bean properties these descriptors describe; multipleSelection and
     * showCreateButton are also read back in validateBean.
     */
    private static final String PROPERTY_SHOW_USERS = "showUsers";
    private static final String PROPERTY_SHOW_GROUPS = "showGroups";
    private static final String PROPERTY_SHOW_WELL_KNOWN_PRINCIPALS = "showWellKnownPrincipals";
    private static final String PROPERTY_MULTIPLE_SELECTION = "multipleSelection";
    private static final String PROPERTY_ONLY_LOCAL = "onlyLocal";

    /**
     * This is the only public name here, so the create-user flag can be referenced outside this
     * class. It is both a child of showUsers and the parent of the four creation settings.
     */
    public static final String PROPERTY_SHOW_CREATE_BUTTON = "showCreateButton";
    private static final String PROPERTY_USER_CREATED_VARIABLE_NAME = "userCreatedVariableName";
    private static final String PROPERTY_PASSWORD_FORM_COMPONENT_ID = "passwordFormComponentId";
    private static final String PROPERTY_LOCAL_GROUP_VARIABLE_NAME = "localGroupVariableName";
    private static final String PROPERTY_GROUP_CREATED_VARIABLE_NAME = "groupCreatedVariableName";

    public UserSelectorComponentBeanInfo() {
        // The null argument before the component class is the preferred width, the same position
        // the update schedule selector fills with null.
        super(FormComponentBeanMessages.message("user.selector.component.name", "Windows user selector"),
                FormComponentBeanMessages.html("user.selector.component.description", "A component for selecting Windows users or groups in the native Windows user dialog. Optionally, you can display a button to create a new user. The selection is saved as a <a href=\"https://en.wikipedia.org/wiki/Security_Identifier\">SID</a> to a string variable. If multiple selection is enabled, the result is a string array of SIDs.<p>This component does not do anything in console mode, since it requires the native Windows dialog for selecting users and groups.</p>"),
                FormComponentCategories.SPECIAL_SELECTORS,
                null, UserSelectorComponent.class);
        // This overload takes a value description and a third argument left null, whereas the text
        // components call a two-argument form with a value class.
        FormComponentUtil.addVariableDescriptor(this, FormComponentBeanMessages.html("user.selector.component.variable.value.description", "The variable value will be a string with the selected <a href=\"https://en.wikipedia.org/wiki/Security_Identifier\">SID</a>, or, if multiple selection is enabled, a string array of SIDs."), null);

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_SHOW_USERS, getBeanClass(), FormComponentBeanMessages.message("user.selector.component.show.users.label", "Show users"),
                FormComponentBeanMessages.html("user.selector.component.show.users.description", "Show users in the native user selection dialog.")));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_SHOW_GROUPS, getBeanClass(), FormComponentBeanMessages.message("user.selector.component.show.groups.label", "Show groups"),
                FormComponentBeanMessages.html("user.selector.component.show.groups.description", "Show groups in the native user selection dialog.")));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_SHOW_WELL_KNOWN_PRINCIPALS, getBeanClass(), FormComponentBeanMessages.message("user.selector.component.show.well.known.principals.label", "Show well-known principals"),
                FormComponentBeanMessages.html("user.selector.component.show.well.known.principals.description", "Show well-known principals like \"SYSTEM\" or \"SERVICE\" in the native user selection dialog.")));

        // validateBean also reads multipleSelection and rejects it in combination with
        // showCreateButton.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_MULTIPLE_SELECTION, getBeanClass(), FormComponentBeanMessages.message("user.selector.component.multiple.selection.label", "Multiple selection"),
                FormComponentBeanMessages.html("user.selector.component.multiple.selection.description", "If selected, multiple users or groups can be selected. The variable type is a string array of SIDs in that case, otherwise it is a string with the single selected SID. Multiple selection cannot be combined with the \"Create User\" option.")));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_ONLY_LOCAL, getBeanClass(), FormComponentBeanMessages.message("user.selector.component.only.local.label", "Only local objects"),
                FormComponentBeanMessages.html("user.selector.component.only.local.description", "If selected, only local users and groups will be displayed.")));

        // setParentProperty returns the descriptor, so the chained call can sit inside
        // addPropertyDescriptor; here it nests the create option below showUsers.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_SHOW_CREATE_BUTTON, getBeanClass(), FormComponentBeanMessages.message("user.selector.component.show.create.button.label", "Show \"Create User\" button"),
                FormComponentBeanMessages.html("user.selector.component.show.create.button.description", "If selected, a button to create a new user will be displayed next to the \"Browse\" button. On clicking that button, a separate dialog will be shown where the new user can be configured.")).setParentProperty(PROPERTY_SHOW_USERS));

        // The third argument of create is a context string. The three variable-name settings use
        // variableName and each declares the type its variable receives, Boolean here.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_USER_CREATED_VARIABLE_NAME, getBeanClass(), FormComponentBeanMessages.message("user.selector.component.user.created.variable.name.label", "Variable for user creation flag"),
                FormComponentBeanMessages.html("user.selector.component.user.created.variable.name.description", "The name of the variable which will be set to <tt>Boolean.TRUE</tt> if the selected user has been created by the user. If the selected user has not been created, the variable value will be set to <tt>Boolean.FALSE</tt>. This is useful if you would like to determine if the uninstaller should delete the user. Users can be deleted with the install4j API.<p>This variable name can be empty, in which case the creation status will not be saved.</p>"),
                "variableName")
                .setVariableValueClass(Boolean.class)
                .setParentProperty(PROPERTY_SHOW_CREATE_BUTTON));

        // Same pattern with a String value type, for the local group name.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_LOCAL_GROUP_VARIABLE_NAME, getBeanClass(), FormComponentBeanMessages.message("user.selector.component.local.group.variable.name.label", "Variable for local group"),
                FormComponentBeanMessages.html("user.selector.component.local.group.variable.name.description", "The name of the variable which will be set to the local group used for a newly created user. This variable name can be empty, in which case the created local group name will not be saved."),
                "variableName")
                .setVariableValueClass(String.class)
                .setParentProperty(PROPERTY_SHOW_CREATE_BUTTON));

        // A second Boolean flag variable, also nested below the create option.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_GROUP_CREATED_VARIABLE_NAME, getBeanClass(), FormComponentBeanMessages.message("user.selector.component.group.created.variable.name.label", "Variable for group creation flag"),
                FormComponentBeanMessages.html("user.selector.component.group.created.variable.name.description", "The name of the variable which will be set to <tt>Boolean.TRUE</tt> if a group for the selected user has been created by the user. If the selected user has not been created or if an existing group was used, the variable value will be set to <tt>Boolean.FALSE</tt>. This is useful if you would like to determine if the uninstaller should delete the local group. Groups can be deleted with the install4j API.<p>This variable name can be empty, in which case the creation status will not be saved.</p>"),
                "variableName")
                .setVariableValueClass(Boolean.class)
                .setParentProperty(PROPERTY_SHOW_CREATE_BUTTON));

        // Uses the formComponent context instead of variableName and declares no value type.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_PASSWORD_FORM_COMPONENT_ID, getBeanClass(), FormComponentBeanMessages.message("user.selector.component.password.form.component.id.label", "Password form component"),
                FormComponentBeanMessages.html("user.selector.component.password.form.component.id.description", "A text field or password field form component that should be updated with the password that was chosen for the created user. If not selected, no such update will be performed."),
                "formComponent")
                .setParentProperty(PROPERTY_SHOW_CREATE_BUTTON));

        // Sets the default visibility script to the expression Util.isWindows().
        setDefaultVisibilityScript("Util.isWindows()");
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Superclass checks run first, and a failure there ends validation before the variable or
        // the option conflict is examined.
        super.validateBean(bean);
        // Unlike TextComponentBeanInfo, the variable is always validated here, with no
        // isVariableRequired gate.
        FormComponentUtil.validateVariable(bean, this);
        // Boolean.TRUE.equals treats a null or FALSE value as off, so only two explicit TRUE
        // values trigger the error. For example, showCreateButton TRUE with multipleSelection
        // FALSE passes, while both TRUE throws.
        if (Boolean.TRUE.equals(getPropertyValue(PROPERTY_SHOW_CREATE_BUTTON, bean)) && Boolean.TRUE.equals(getPropertyValue(PROPERTY_MULTIPLE_SELECTION, bean))) {
            // The exception names multipleSelection as the offending property, so the error points
            // at that setting rather than at the create option.
            throw new BeanValidationException(FormComponentBeanMessages.message("user.selector.component.multiple.selection.validation.message", "Multiple selection cannot be combined with the \"Create User\" option."), PROPERTY_MULTIPLE_SELECTION);
        }
    }
}
