/*
 * Supplies shared bean-info for formatted text field components. The constructor passes straight
 * through to the plain text field bean-info. The input verifier script parameters are replaced
 * with a set that adds a boolean named validInput. Subclasses get two helpers: one that files a
 * descriptor under a shared Format category, and one that registers the allowsInvalid property.
 * The integer subclass shows the expected order: it wraps its own format descriptors with
 * categoryFormat, then calls addAllowsInvalidProperty at the end of its constructor.
 */
package com.install4j.runtime.beans.formcomponents;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.formcomponents.FormEnvironment;

public abstract class FormattedTextfieldComponentBeanInfo extends TextfieldComponentBeanInfo {
    /**
     * Names the property that the allowsInvalid descriptor is created for on getBeanClass().
     */
    private static final String PROPERTY_ALLOWS_INVALID = "allowsInvalid";

    protected FormattedTextfieldComponentBeanInfo(String name,
                                                  @NonLocalized String description,
                                                  Integer preferredWidthInDialogUnits,
                                                  Class<? extends FormattedTextfieldComponent> beanClass) {
        super(name, description, preferredWidthInDialogUnits, beanClass);
    }

    /**
     * Verifier scripts for formatted fields receive three parameters in this order: the form
     * environment, the validInput flag and the raw text.
     */
    @Override
    protected ScriptParameter[] createInputVerifierScriptParameters() {
        return new ScriptParameter[]{new ScriptParameter("formEnvironment", FormEnvironment.class),
                new ScriptParameter("validInput", boolean.class),
                new ScriptParameter("text", String.class)};
    }

    /**
     * Sets the category on the given descriptor in place and returns the same instance, so it can
     * wrap a create call inline.
     */
    protected Install4JPropertyDescriptor categoryFormat(Install4JPropertyDescriptor propertyDescriptor) {
        propertyDescriptor.setPropertyCategory(FormComponentBeanMessages.message("formatted.textfield.component.category.format", "Format"));
        return propertyDescriptor;
    }

    /**
     * The description is built at call time from this instance's getTextCategory, not from a
     * constant.
     */
    protected void addAllowsInvalidProperty() {
        addPropertyDescriptor(categoryFormat(Install4JPropertyDescriptor.create(PROPERTY_ALLOWS_INVALID, getBeanClass(), FormComponentBeanMessages.message("formatted.textfield.component.allows.invalid.label", "Allow invalid input"), getAllowsInvalidDescription())));
    }

    @NonLocalized
    private String getAllowsInvalidDescription() {
        // Lower-cased because the name fills a slot in the middle of a sentence; a category of
        // "Text Field" yields "When the text field loses focus".
        String textCategory = getTextCategory().toLowerCase();
        return FormComponentBeanMessages.buildHtml("formatted.textfield.component.allows.invalid.description", "If set, invalid input will be allowed during editing. When the {0,comment:lowercase text field category} loses focus, invalid input will not be accepted, so the final value is guaranteed to be valid in any case.").format(textCategory);
    }
}
