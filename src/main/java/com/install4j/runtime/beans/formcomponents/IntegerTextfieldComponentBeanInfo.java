/*
 * Describes a text field with integer format. It adds minimum digits, maximum digits and grouping
 * options to the Format category through the formatted text field helpers, then adds the
 * allowsInvalid option. It reports Long as the class of the variable value.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.BeanInfo;

@BeanInfo
public class IntegerTextfieldComponentBeanInfo extends FormattedTextfieldComponentBeanInfo {
    private static final Class<IntegerTextfieldComponent> BEAN_CLASS = IntegerTextfieldComponent.class;
    private static final String PROPERTY_MINIMUM_DIGITS = "minimumDigits";
    private static final String PROPERTY_MAXIMUM_DIGITS = "maximumDigits";
    private static final String PROPERTY_USE_GROUPING = "useGrouping";

    public IntegerTextfieldComponentBeanInfo() {
        super(FormComponentBeanMessages.message("integer.textfield.component.name", "Text field with integer format"), FormComponentBeanMessages.html("integer.textfield.component.description", "A text field with an optional leading label and an integer format. The user input is saved to a variable with type <tt>java.lang.Long</tt>."), null, BEAN_CLASS);
        addPropertyDescriptor(categoryFormat(Install4JPropertyDescriptor.create(PROPERTY_MINIMUM_DIGITS, getBeanClass(), FormComponentBeanMessages.message("integer.textfield.component.minimum.digits.label", "Minimum number of digits"), FormComponentBeanMessages.html("integer.textfield.component.minimum.digits.description", "The minimum number of digits that are acceptable for user input."))));
        // Per its description, zero means no upper limit, so a minimum of 2 with a maximum of 0
        // accepts any input of two or more digits.
        addPropertyDescriptor(categoryFormat(Install4JPropertyDescriptor.create(PROPERTY_MAXIMUM_DIGITS, getBeanClass(), FormComponentBeanMessages.message("integer.textfield.component.maximum.digits.label", "Maximum number of digits"), FormComponentBeanMessages.html("integer.textfield.component.maximum.digits.description", "The maximum number of digits that are acceptable for user input. If zero, there is no limit."))));
        addPropertyDescriptor(categoryFormat(Install4JPropertyDescriptor.create(PROPERTY_USE_GROUPING, getBeanClass(), FormComponentBeanMessages.message("integer.textfield.component.use.grouping.label", "Use grouping separator"), FormComponentBeanMessages.html("integer.textfield.component.use.grouping.description", "If set, a locale-dependent grouping separator is displayed."))));
        // Added last, after the two digit count descriptors and the grouping descriptor in the
        // Format category.
        addAllowsInvalidProperty();
    }

    /**
     * Long matches the description's statement that user input is saved to a variable of type
     * java.lang.Long.
     */
    @Override
    protected Class getVariableValueClass() {
        return Long.class;
    }
}
