/*
 * Describes a single radio button form component to the configuration layer: its name,
 * description, category, customizer class and the properties a user can edit. The constructor
 * hands the metadata to the leading-label base. It then registers the variable descriptor, the
 * label and initial-selection properties under a radio button category, and the variable value
 * property under the user input category. Coupled-component and widget-style properties follow in
 * the radio button category. validateBean runs the base checks first, then the variable check, and
 * then requires both the label and the variable value to be non-empty. Several instances that
 * share a variable name act as one group, so the variable value is what records which one was
 * chosen.
 */
package com.install4j.runtime.beans.formcomponents;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.common.BeanInfoUtil;
import com.install4j.runtime.beans.customizers.coupledcomponents.CoupledComponentsCustomizer;
import com.install4j.runtime.beans.customizers.coupledcomponents.SingleRadioButtonCustomizer;

@BeanInfo
public class SingleRadiobuttonComponentBeanInfo extends LeadingLabelComponentBeanInfo implements BeanValidator {

    private static final Class<SingleRadiobuttonComponent> BEAN_CLASS = SingleRadiobuttonComponent.class;
    private static final String PROPERTY_RADIO_BUTTON_LABEL = "radioButtonLabel";
    private static final String PROPERTY_INITIALLY_SELECTED = "initiallySelected";
    /**
     * Public, unlike the other property names, so code outside this class can refer to the
     * variable value property by name.
     */
    public static final String PROPERTY_VARIABLE_VALUE = "variableValue";

    public SingleRadiobuttonComponentBeanInfo() {
        super(FormComponentBeanMessages.message("single.radiobutton.component.name", "Single radio button"),
                FormComponentBeanMessages.html("single.radiobutton.component.description",
                        "A single radio button with an optional leading label. " +
                                "If selected, a specified string is saved to a variable. " +
                                "If you place multiple instances of this form component on a form screen and give them the same " +
                                "variable name, they will form a radio button group."),
                FormComponentCategories.OPTION_SELECTORS, null, BEAN_CLASS, SingleRadioButtonCustomizer.class);

        // The variable is typed String, and its explanatory text says the stored value comes from
        // the variable value property rather than from the user's typing.
        FormComponentUtil.addVariableDescriptor(this, getVariableValueText(), String.class);

        // categoryRadioButton sets the category and returns the same descriptor, so it can wrap
        // the create call inline.
        addPropertyDescriptor(categoryRadioButton(Install4JPropertyDescriptor.create(PROPERTY_RADIO_BUTTON_LABEL, getBeanClass(),
                FormComponentBeanMessages.message("single.radiobutton.component.radio.button.label.label", "Radio button label"),
                FormComponentBeanMessages.html("single.radiobutton.component.radio.button.label.description", "The text of the radio button."))));

        addPropertyDescriptor(categoryRadioButton(Install4JPropertyDescriptor.create(PROPERTY_INITIALLY_SELECTED, getBeanClass(),
                FormComponentBeanMessages.message("single.radiobutton.component.initially.selected.label", "Initially selected"),
                FormComponentBeanMessages.html("single.radiobutton.component.initially.selected.description", "If selected, the radio button will be initially selected."))));

        addPropertyDescriptor(FormComponentUtil.categoryUserInput(Install4JPropertyDescriptor.create(PROPERTY_VARIABLE_VALUE, getBeanClass(),
                FormComponentBeanMessages.message("single.radiobutton.component.variable.value.label", "Variable value"),
                FormComponentBeanMessages.html("single.radiobutton.component.variable.value.description",
                        "The value that should be written to the variable if this radio button is selected."))));

        // Coupled-component and widget-style properties share the radio button category with the
        // label and initial-selection properties.
        CoupledComponentsCustomizer.addCustomizerProperties(this, getRadioButtonCategory());
        // The widget style label reuses the checkbox component's toggle-button message key through
        // messageRef instead of a key of its own.
        BeanInfoUtil.addWidgetStyleProperties(this, FormComponentBeanMessages.messageRef("checkbox.component.toggle.button.widget.style.label"), getRadioButtonCategory());
    }

    @Override
    protected boolean isFocusable() {
        return true;
    }

    @NonLocalized
    private String getVariableValueText() {
        String variableValueLabel = FormComponentBeanMessages.messageRef("single.radiobutton.component.variable.value.label");
        return FormComponentBeanMessages.buildHtml("single.radiobutton.component.variable.value.text", "The variable value will be the string defined in the \"{0,comment:variable value property label}\" property.").format(variableValueLabel);
    }

    private Install4JPropertyDescriptor categoryRadioButton(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(getRadioButtonCategory());
        return descriptor;
    }

    /**
     * Resolves the message on every call instead of caching it, so every caller gets the same
     * localized category string.
     */
    private String getRadioButtonCategory() {
        return FormComponentBeanMessages.message("single.radiobutton.component.category", "Radio button");
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        super.validateBean(bean);
        FormComponentUtil.validateVariable(bean, this);
        checkNotEmpty(PROPERTY_RADIO_BUTTON_LABEL, bean);
        checkNotEmpty(PROPERTY_VARIABLE_VALUE, bean);
    }
}
