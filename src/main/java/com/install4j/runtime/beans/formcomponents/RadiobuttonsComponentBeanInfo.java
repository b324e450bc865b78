/*
 * Builds the metadata for a radio button group and validates it. The constructor first adds the
 * bound-variable descriptor typed as Integer, because the selected index is what gets stored. Next
 * come the labels, initially selected index and axis descriptors in the radio buttons category,
 * plus an AxisType enumeration mapper. Selection script properties receive the selected index as
 * an int, and widget style properties share the same category. validateBean runs the superclass
 * checks, then the variable check, then requires non-empty labels.
 */
package com.install4j.runtime.beans.formcomponents;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.common.BeanInfoUtil;

@BeanInfo
public class RadiobuttonsComponentBeanInfo extends LeadingLabelComponentBeanInfo implements BeanValidator {

    private static final Class<RadiobuttonsComponent> BEAN_CLASS = RadiobuttonsComponent.class;

    private static final String PROPERTY_RADIO_BUTTON_LABELS = "radioButtonLabels";
    private static final String PROPERTY_INITIALLY_SELECTED_INDEX = "initiallySelectedIndex";
    private static final String PROPERTY_AXIS_TYPE = "axisType";

    /**
     * The entry-type word is handed to getStringArrayHelp, whose result is appended to the labels
     * description.
     */
    @NonLocalized
    private static final String RADIO_BUTTON_LABELS_ENTRY_TYPE = FormComponentBeanMessages.message("radiobuttons.component.radio.button.labels.entry.type", "labels");

    public RadiobuttonsComponentBeanInfo() {
        super(FormComponentBeanMessages.message("radiobuttons.component.name", "Radio button group"),
                FormComponentBeanMessages.html("radiobuttons.component.description", "A number of radio buttons in a common button group with an optional leading label. The user selection (the selected index as a <tt>java.lang.Integer</tt>) is saved to a variable."),
                FormComponentCategories.OPTION_SELECTORS, null, BEAN_CLASS);

        // Integer here matches the int selectedIndex parameter given to the selection script
        // below, so both see the same index.
        FormComponentUtil.addVariableDescriptor(this, FormComponentBeanMessages.html("radiobuttons.component.variable.value.description", "The variable value will be the index of the selected radio button."), Integer.class);

        // The help text is the localized description concatenated with generic string-array help;
        // "label" is passed as the fourth argument to create.
        addPropertyDescriptor(categoryRadioButtons(Install4JPropertyDescriptor.create(PROPERTY_RADIO_BUTTON_LABELS, getBeanClass(),
                FormComponentBeanMessages.message("radiobuttons.component.radio.button.labels.label", "Radio button labels"),
                FormComponentBeanMessages.html("radiobuttons.component.radio.button.labels.description", "The labels of all the radio buttons.")
                        + BeanInfoUtil.getStringArrayHelp(RADIO_BUTTON_LABELS_ENTRY_TYPE), "label")));
        // Zero-based: with labels A, B and C, a value of 1 selects B.
        addPropertyDescriptor(categoryRadioButtons(Install4JPropertyDescriptor.create(PROPERTY_INITIALLY_SELECTED_INDEX, getBeanClass(),
                FormComponentBeanMessages.message("radiobuttons.component.initially.selected.index.label", "Initially selected index"),
                FormComponentBeanMessages.html("radiobuttons.component.initially.selected.index.description", "The zero-based index of the initially selected radio button. If you would like to compute this value at runtime, please set the bound variable to a <tt>java.lang.Integer</tt> value before this screen is shown."))));

        addPropertyDescriptor(categoryRadioButtons(Install4JPropertyDescriptor.create(PROPERTY_AXIS_TYPE, getBeanClass(),
                FormComponentBeanMessages.message("radiobuttons.component.axis.type.label", "Axis"),
                FormComponentBeanMessages.html("radiobuttons.component.axis.type.description", "The direction along which the radio buttons will be laid out."))));

        // Registers a mapper for AxisType values whose display text comes from
        // autoTranslateEnumMessageRef.
        BeanInfoUtil.addEnumerationMapper(AxisType.class, FormComponentBeanMessages::autoTranslateEnumMessageRef, this);

        // Script properties get the radio buttons category and one parameter, selectedIndex, typed
        // as int.
        BeanInfoUtil.addSelectionScriptProperties(this, getRadioButtonsCategory(), new ScriptParameter("selectedIndex", int.class));

        // The label is a reference to the checkbox component's toggle-button style message rather
        // than a message of its own.
        BeanInfoUtil.addWidgetStyleProperties(this, FormComponentBeanMessages.messageRef("checkbox.component.toggle.button.widget.style.label"), getRadioButtonsCategory());
    }

    /**
     * Sets the category and returns the same descriptor, so the call can wrap create inline.
     */
    private Install4JPropertyDescriptor categoryRadioButtons(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(getRadioButtonsCategory());
        return descriptor;
    }

    /**
     * Looked up again on each call; the descriptors, script properties and widget style all use
     * this category.
     */
    private String getRadioButtonsCategory() {
        return FormComponentBeanMessages.message("radiobuttons.component.category", "Radio buttons");
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Superclass checks run first; any BeanValidationException thrown stops the later checks,
        // so only the first problem found is reported.
        super.validateBean(bean);
        FormComponentUtil.validateVariable(bean, this);
        checkNotEmpty(PROPERTY_RADIO_BUTTON_LABELS, bean);
    }
}
