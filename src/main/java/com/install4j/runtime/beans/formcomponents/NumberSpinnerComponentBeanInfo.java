/*
 * Builds the bean metadata for an integer spinner form component on top of the generic spinner
 * bean info. The constructor passes the name, description, range-selectors category and bean class
 * to the superclass. It then adds four descriptors, for minimum, maximum, initial value and step
 * size, each placed in the spinner category through categorySpinner. getVariableValueClass
 * overrides the superclass so that the variable bound to the spinner is typed as Integer.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.BeanInfo;

@BeanInfo
public class NumberSpinnerComponentBeanInfo extends SpinnerComponentBeanInfo {

    private static final Class<NumberSpinnerComponent> BEAN_CLASS = NumberSpinnerComponent.class;

    /**
     * These strings are handed to create together with the bean class, so each names a property of
     * NumberSpinnerComponent; changing one without the bean property changes which property is
     * described.
     */
    private static final String PROPERTY_MIN_VALUE = "minValue";
    private static final String PROPERTY_MAX_VALUE = "maxValue";
    private static final String PROPERTY_INITIAL_VALUE = "initialValue";
    private static final String PROPERTY_STEP_SIZE = "stepSize";

    public NumberSpinnerComponentBeanInfo() {
        super(FormComponentBeanMessages.message("number.spinner.component.name", "Spinner of integer values"),
                FormComponentBeanMessages.html("number.spinner.component.description", "A spinner with integer values with an optional leading label. The user input is saved to a variable."),
                FormComponentCategories.RANGE_SELECTORS, null, BEAN_CLASS);

        // Every descriptor is wrapped in categorySpinner, which is inherited from the superclass,
        // so all four appear in the same category as the inherited spinner settings.
        addPropertyDescriptor(categorySpinner(Install4JPropertyDescriptor.create(PROPERTY_MIN_VALUE, getBeanClass(),
                FormComponentBeanMessages.message("number.spinner.component.min.value.label", "Minimum value"),
                FormComponentBeanMessages.html("number.spinner.component.min.value.description", "The minimum value on the left side of the spinner."))));
        addPropertyDescriptor(categorySpinner(Install4JPropertyDescriptor.create(PROPERTY_MAX_VALUE, getBeanClass(),
                FormComponentBeanMessages.message("number.spinner.component.max.value.label", "Maximum value"),
                FormComponentBeanMessages.html("number.spinner.component.max.value.description", "The maximum value on the right side of the spinner."))));
        addPropertyDescriptor(categorySpinner(Install4JPropertyDescriptor.create(PROPERTY_INITIAL_VALUE, getBeanClass(),
                FormComponentBeanMessages.message("number.spinner.component.initial.value.label", "Initial value"),
                FormComponentBeanMessages.html("number.spinner.component.initial.value.description", "The initial value of the spinner."))));
        addPropertyDescriptor(categorySpinner(Install4JPropertyDescriptor.create(PROPERTY_STEP_SIZE, getBeanClass(),
                FormComponentBeanMessages.message("number.spinner.component.step.size.label", "Step size"),
                FormComponentBeanMessages.html("number.spinner.component.step.size.description", "The step size for the spinner."))));
    }

    /**
     * The returned class types the value the component stores in its variable; it is returned as a
     * raw Class to match the superclass signature.
     */
    @Override
    protected Class getVariableValueClass() {
        return Integer.class;
    }
}
