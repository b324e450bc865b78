/*
 * Abstract base for spinner form components that adds a value-change script, a variable descriptor
 * and widget-style properties. getVariableValueClass is called from this constructor, before a
 * subclass's own constructor body and field initializers have run, so an implementation must
 * return a constant and must not read subclass instance fields. Subclasses can group further
 * properties under the spinner category through categorySpinner. validateBean adds the variable
 * check to the base checks.
 */
package com.install4j.runtime.beans.formcomponents;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.beans.common.BeanInfoUtil;

public abstract class SpinnerComponentBeanInfo extends LeadingLabelComponentBeanInfo implements BeanValidator {

    private static final String PROPERTY_VALUE_CHANGED_SCRIPT = "valueChangedScript";
    private static final String SPINNER_CATEGORY = FormComponentBeanMessages.message("spinner.component.category", "Spinner");

    protected SpinnerComponentBeanInfo(String name, @NonLocalized String description, String category, Integer preferredWidthInDialogUnits, Class<? extends SpinnerComponent> beanClass) {
        super(name, description, category, preferredWidthInDialogUnits, beanClass);

        // The script returns void and receives two parameters: the form environment, and the new
        // value typed as Object so any spinner subclass fits.
        addPropertyDescriptor(FormComponentUtil.categoryUserInput(ScriptPropertyDescriptor.create(PROPERTY_VALUE_CHANGED_SCRIPT, getBeanClass(),
                FormComponentBeanMessages.message("spinner.component.value.changed.script.label", "Value change script"),
                FormComponentBeanMessages.html("spinner.component.value.changed.script.description", "A script that is executed when the value is changed by the user. This script is only required for advanced customizations of the form screen. The return type is <tt>void</tt>."),
                void.class,
                new ScriptParameter[]{new ScriptParameter("formEnvironment", FormEnvironment.class), new ScriptParameter("value", Object.class)})));

        FormComponentUtil.addVariableDescriptor(this, getVariableValueClass());
        // Reuses the text field's widget style name. filterPropertyName is passed as a predicate,
        // so every widget-style property except nonEditableBackgroundColor is added.
        BeanInfoUtil.addWidgetStyleProperties(this, TextfieldComponentBeanInfo.TEXT_FIELD_STYLE_NAME, SPINNER_CATEGORY, this::filterPropertyName);
    }

    /**
     * Returns false only for the exact name nonEditableBackgroundColor, and true for every other
     * name.
     */
    private boolean filterPropertyName(String name) {
        if (name.equals("nonEditableBackgroundColor")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The raw Class return becomes the variable's type in the descriptor.
     */
    protected abstract Class getVariableValueClass();

    protected Install4JPropertyDescriptor categorySpinner(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(SPINNER_CATEGORY);
        return descriptor;
    }

    @Override
    protected boolean isFocusable() {
        return true;
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        super.validateBean(bean);
        FormComponentUtil.validateVariable(bean, this);
    }
}
