/*
 * Describes a slider form component whose user input is stored in a variable as an Integer. The
 * constructor registers the variable descriptor and then six slider properties: minimum, maximum,
 * initial value, major and minor tick spacing, and snap to ticks. categorySlider places all six in
 * CATEGORY_SLIDER, and the widget-style properties go there as well. validateBean extends the base
 * checks with the variable check only.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.common.BeanInfoUtil;

@BeanInfo
public class SliderComponentBeanInfo extends LeadingLabelComponentBeanInfo implements BeanValidator {

    private static final Class<SliderComponent> BEAN_CLASS = SliderComponent.class;
    private static final String PROPERTY_MIN_VALUE = "minValue";
    private static final String PROPERTY_MAX_VALUE = "maxValue";
    private static final String PROPERTY_INITIAL_VALUE = "initialValue";
    private static final String PROPERTY_MAJOR_TICK_SPACING = "majorTickSpacing";
    private static final String PROPERTY_MINOR_TICK_SPACING = "minorTickSpacing";
    private static final String PROPERTY_SNAP_TO_TICKS = "snapToTicks";
    /**
     * One localized string serves as both the component's display name and its property category.
     * It is resolved once, when the class is initialized.
     */
    public static final String CATEGORY_SLIDER = FormComponentBeanMessages.message("slider.component.name", "Slider");

    public SliderComponentBeanInfo() {
        // The category string doubles as the component name. The preferred width is null and no
        // customizer class is passed.
        super(CATEGORY_SLIDER, FormComponentBeanMessages.html("slider.component.description", "A slider with an optional leading label. The user input (a <tt>java.lang.Integer</tt>) is saved to a variable."),
                FormComponentCategories.RANGE_SELECTORS, null, BEAN_CLASS);
        // The variable type Integer must match what the slider stores, as the description states.
        FormComponentUtil.addVariableDescriptor(this, Integer.class);
        addPropertyDescriptor(categorySlider(Install4JPropertyDescriptor.create(PROPERTY_MIN_VALUE, getBeanClass(),
                FormComponentBeanMessages.message("slider.component.min.value.label", "Minimum value"),
                FormComponentBeanMessages.html("slider.component.min.value.description", "The minimum value on the left side of the slider."))));
        addPropertyDescriptor(categorySlider(Install4JPropertyDescriptor.create(PROPERTY_MAX_VALUE, getBeanClass(),
                FormComponentBeanMessages.message("slider.component.max.value.label", "Maximum value"),
                FormComponentBeanMessages.html("slider.component.max.value.description", "The maximum value on the right side of the slider."))));
        addPropertyDescriptor(categorySlider(Install4JPropertyDescriptor.create(PROPERTY_INITIAL_VALUE, getBeanClass(),
                FormComponentBeanMessages.message("slider.component.initial.value.label", "Initial value"),
                FormComponentBeanMessages.html("slider.component.initial.value.description", "The initial value of the slider."))));
        addPropertyDescriptor(categorySlider(Install4JPropertyDescriptor.create(PROPERTY_MAJOR_TICK_SPACING, getBeanClass(),
                FormComponentBeanMessages.message("slider.component.major.tick.spacing.label", "Major tick spacing"),
                FormComponentBeanMessages.html("slider.component.major.tick.spacing.description", "The spacing between major ticks expressed as a value."))));
        addPropertyDescriptor(categorySlider(Install4JPropertyDescriptor.create(PROPERTY_MINOR_TICK_SPACING, getBeanClass(),
                FormComponentBeanMessages.message("slider.component.minor.tick.spacing.label", "Minor tick spacing"),
                FormComponentBeanMessages.html("slider.component.minor.tick.spacing.description", "The spacing between minor ticks expressed as a value."))));
        addPropertyDescriptor(categorySlider(Install4JPropertyDescriptor.create(PROPERTY_SNAP_TO_TICKS, getBeanClass(),
                FormComponentBeanMessages.message("slider.component.snap.to.ticks.label", "Snap to ticks"),
                FormComponentBeanMessages.html("slider.component.snap.to.ticks.description", "If set, the user selection is snapped to the closest tick value."))));

        // The widget-style properties get their own label but share the slider category, so they
        // are grouped with the six slider properties.
        BeanInfoUtil.addWidgetStyleProperties(this, FormComponentBeanMessages.message("slider.component.widget.style.label", "Slider widget style"), CATEGORY_SLIDER);
    }

    @Override
    protected boolean isFocusable() {
        return true;
    }

    /**
     * Protected so subclasses can file their own descriptors under the slider category. It changes
     * the descriptor in place and returns it.
     */
    protected Install4JPropertyDescriptor categorySlider(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(CATEGORY_SLIDER);
        return descriptor;
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        super.validateBean(bean);
        FormComponentUtil.validateVariable(bean, this);
    }
}
