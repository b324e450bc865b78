/*
 * Adds date-specific properties on top of the generic spinner bean info: a display pattern and an
 * initial value. Both are placed in the spinner category and both carry the "dateTime" context
 * string. getVariableValueClass tells the parent that the variable bound to this spinner holds a
 * java.util.Date.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.common.BeanInfoUtil;

import java.util.Date;

@BeanInfo
public class DateSpinnerComponentBeanInfo extends SpinnerComponentBeanInfo {
    /**
     * Passed to the parent constructor as the bean class; the descriptors below then refer to it
     * through getBeanClass().
     */
    private static final Class<DateSpinnerComponent> BEAN_CLASS = DateSpinnerComponent.class;
    private static final String PROPERTY_INITIAL_VALUE = "initialValue";
    private static final String PROPERTY_DATE_FORMAT_PATTERN = "dateFormatPattern";

    public DateSpinnerComponentBeanInfo() {
        super(FormComponentBeanMessages.message("date.spinner.component.name", "Spinner of dates"),
                FormComponentBeanMessages.html("date.spinner.component.description",
                        "A spinner with date and time values with an optional leading label. The user input is saved to a variable."), FormComponentCategories.RANGE_SELECTORS, null, BEAN_CLASS);


        // The pattern descriptor gets EMPTY_MESSAGE_DEFAULT as its empty message, in line with the
        // described fallback to a locale-dependent pattern with both date and time parts when the
        // field is left blank.
        addPropertyDescriptor(categorySpinner(Install4JPropertyDescriptor.create(PROPERTY_DATE_FORMAT_PATTERN, getBeanClass(),
                FormComponentBeanMessages.message("date.spinner.component.date.format.pattern.label", "Date format pattern"),
                FormComponentBeanMessages.html("date.spinner.component.date.format.pattern.description",
                        "A pattern to format dates for display and input as described in the javadoc of <tt>java.text.SimpleDateFormat</tt>. An example is <tt>yyyy.MM.dd 'at' HH:mm:ss z</tt>. " +
                                "If empty, a locale-dependent default pattern with date and time components will be used."),
                "dateTime")).setEmptyMessage(BeanInfoUtil.EMPTY_MESSAGE_DEFAULT));


        // Added after the pattern descriptor, so in registration order the initial value comes
        // second; it uses the same "dateTime" context string.
        addPropertyDescriptor(categorySpinner(Install4JPropertyDescriptor.create(PROPERTY_INITIAL_VALUE, getBeanClass(),
                FormComponentBeanMessages.message("date.spinner.component.initial.value.label", "Initial value"),
                FormComponentBeanMessages.html("date.spinner.component.initial.value.description", "The initial value of the spinner."), "dateTime")));
    }

    /**
     * Date rather than a numeric type, because the spinner's value, and so the bound variable, is
     * a point in time.
     */
    @Override
    protected Class getVariableValueClass() {
        return Date.class;
    }
}
