/*
 * Builds the metadata for a program group selector and validates its configuration. The
 * constructor adds four descriptors and a fill-vertical descriptor. Each goes through category or
 * getCategory into a single category derived from the bean's display name. getCategory reads
 * getBeanDescriptor, so it depends on the superclass constructor having already set that name.
 * validateBean, required by BeanValidator, only checks that the variable name property is not
 * empty.
 */
package com.install4j.runtime.beans.formcomponents;

import com.welneria.internal.util.TextUtils;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;

@BeanInfo
public class ProgramGroupComponentBeanInfo extends SystemFormComponentBeanInfo implements BeanValidator {

    /**
     * Public, so other code can refer to these property names instead of repeating the strings.
     */
    public static final String PROPERTY_ALL_USERS = "allUsers";
    public static final String PROPERTY_VARIABLE_NAME = "variableName";
    public static final String PROPERTY_INITIAL_PROGRAM_GROUP = "initialProgramGroup";
    public static final String PROPERTY_SHOW_WARNING_IF_EXISTS = "showWarningIfExists";

    public ProgramGroupComponentBeanInfo() {
        super(FormComponentBeanMessages.message("program.group.component.name", "Program group selector"),
                FormComponentBeanMessages.html("program.group.component.description", "A form component that allows the user to select a program group on Microsoft Windows."),
                FormComponentCategories.SPECIAL_SELECTORS, null, ProgramGroupComponent.class);

        // The property name is also passed as the fourth argument to create, and String is
        // declared as the value class for the variable that receives the selected group.
        addPropertyDescriptor(category(Install4JPropertyDescriptor.create(PROPERTY_VARIABLE_NAME, getBeanClass(),
                FormComponentBeanMessages.message("program.group.component.variable.name.label", "Variable name for selection"),
                FormComponentBeanMessages.html("program.group.component.variable.name.description", "The name of the variable to which the selected program group is saved when the user advances to the next screen."),
                PROPERTY_VARIABLE_NAME).setVariableValueClass(String.class)));
        // No validation covers this property, matching its description that it may be left empty.
        addPropertyDescriptor(category(Install4JPropertyDescriptor.create(PROPERTY_INITIAL_PROGRAM_GROUP, getBeanClass(),
                FormComponentBeanMessages.message("program.group.component.initial.program.group.label", "Initial program group"),
                FormComponentBeanMessages.html("program.group.component.initial.program.group.description", "The initially selected program group. Can be empty if no program group should be initially selected."))));
        addPropertyDescriptor(category(Install4JPropertyDescriptor.create(PROPERTY_ALL_USERS, getBeanClass(),
                FormComponentBeanMessages.message("program.group.component.all.users.label", "Program groups for all users"),
                FormComponentBeanMessages.html("program.group.component.all.users.description", "If selected, the program groups for all users are shown, otherwise the program groups for the current user are shown."))));
        addPropertyDescriptor(category(Install4JPropertyDescriptor.create(PROPERTY_SHOW_WARNING_IF_EXISTS, getBeanClass(),
                FormComponentBeanMessages.message("program.group.component.show.warning.if.exists.label", "Show warning if program group exists"),
                FormComponentBeanMessages.html("program.group.component.show.warning.if.exists.description", "If selected, a warning will be shown if the selected program group already exists."))));

        // The fill-vertical descriptor gets the same computed category, so it appears beside the
        // four properties above.
        FormComponentUtil.addFillVerticalDescriptor(this, getCategory());
    }

    /**
     * Returns whatever setPropertyCategory returns, which lets the call wrap create directly
     * inside addPropertyDescriptor.
     */
    private Install4JPropertyDescriptor category(Install4JPropertyDescriptor descriptor) {
        return descriptor.setPropertyCategory(getCategory());
    }

    /**
     * Recomputed on every call by applying capitalizeWords to the display name, so all descriptors
     * agree as long as the display name is not changed between calls.
     */
    private String getCategory() {
        return TextUtils.capitalizeWords(getBeanDescriptor().getDisplayName());
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Only the variable name is checked; an empty one makes checkNotEmpty report a validation
        // problem for that property.
        checkNotEmpty(PROPERTY_VARIABLE_NAME, bean);
    }
}
