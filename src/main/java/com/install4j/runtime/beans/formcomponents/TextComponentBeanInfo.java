/*
 * Describes the configurable properties of text-style form components to the bean framework. The
 * constructor registers descriptors for a result variable, key validation, key listening, an input
 * verifier script and, optionally, initial text with an empty-input check. validateBean then
 * checks a configured bean. Subclasses shape both steps through overridable hooks for the value
 * class, category, script parameters and flags, and must supply the text category that groups
 * their descriptors.
 */
package com.install4j.runtime.beans.formcomponents;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beans.Bean;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.beans.common.BeanInfoUtil;

public abstract class TextComponentBeanInfo extends LeadingLabelComponentBeanInfo implements BeanValidator {

    private static final String PROPERTY_INITIAL_TEXT = "initialText";
    private static final String PROPERTY_CHECK_IF_EMPTY = "checkIfEmpty";

    /**
     * Each hook below is called from this constructor, so a subclass override runs before that
     * subclass's own instance fields are initialized and must not read them.
     */
    public TextComponentBeanInfo(String name, @NonLocalized String description, Integer preferredWidthInDialogUnits, Class<? extends TextComponent> beanClass) {
        super(name, description, FormComponentCategories.TEXT_FIELDS, preferredWidthInDialogUnits, beanClass);

        FormComponentUtil.addVariableDescriptor(this, getVariableValueClass());
        FormComponentUtil.addKeyValidatorDescriptor(this);
        FormComponentUtil.addKeyListenerDescriptor(this);

        // The verifier registration receives the lower-cased text category along with the script
        // parameters, which by default are a FormEnvironment and the current text.
        FormComponentUtil.addInputVerifierDescriptor(this, getTextCategory().toLowerCase(), createInputVerifierScriptParameters());

        // Subclasses that return false from hasInitialText get neither the initial text nor the
        // empty-input check, and both of those descriptors share the context from
        // getInitialTextContext.
        if (hasInitialText()) {
            addPropertyDescriptor(categoryText(Install4JPropertyDescriptor.create(PROPERTY_INITIAL_TEXT, getBeanClass(), FormComponentBeanMessages.message("text.component.initial.text.label", "Initial text"),
                    FormComponentBeanMessages.html("text.component.initial.text.description", "The initial text in the text field.") + BeanInfoUtil.UNDEFINED_NOTICE, getInitialTextContext())));
            addPropertyDescriptor(categoryText(Install4JPropertyDescriptor.create(PROPERTY_CHECK_IF_EMPTY, getBeanClass(), FormComponentBeanMessages.message("text.component.check.if.empty.label", "Prevent empty user input"),
                    FormComponentBeanMessages.html("text.component.check.if.empty.description", "If selected, empty user input is not accepted and a default error message is shown in that case. This is a quick validation option so that you do not have to validate user input in the validation script of the form screen, as it would be necessary for more complex validations."),
                    getInitialTextContext())));
        }
    }

    protected String getInitialTextContext() {
        return null;
    }

    protected ScriptParameter[] createInputVerifierScriptParameters() {
        return new ScriptParameter[]{new ScriptParameter("formEnvironment", FormEnvironment.class), new ScriptParameter("text", String.class)};
    }

    protected boolean hasInitialText() {
        return true;
    }

    protected Class getVariableValueClass() {
        return String.class;
    }

    protected abstract String getTextCategory();

    /**
     * Sets the category in place and returns the same descriptor, so it can wrap a create call
     * inline.
     */
    protected Install4JPropertyDescriptor categoryText(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(getTextCategory());
        return descriptor;
    }

    @Override
    protected boolean isFocusable() {
        return true;
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        super.validateBean(bean);
        // This runs only if the superclass validation did not throw, and it is skipped when a
        // subclass returns false from isVariableRequired.
        if (isVariableRequired()) {
            FormComponentUtil.validateVariable(bean, this);
        }
    }

    protected boolean isVariableRequired() {
        return true;
    }
}
