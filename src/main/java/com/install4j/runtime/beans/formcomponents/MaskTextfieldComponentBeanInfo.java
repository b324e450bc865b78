/*
 * Describes a text field whose input follows a format mask, adding mask-related properties to the
 * formatted text field bean info. The constructor registers the input mask, placeholder, valid and
 * invalid characters, the inherited allows-invalid property and the literal-characters flag, all
 * in the format category. validateBean keeps the inherited checks and also requires an input mask.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;

/**
 * BeanInfo class = property editor for MaskTextfieldComponent.
 *
 * @see MaskTextfieldComponent
 */
@BeanInfo
public class MaskTextfieldComponentBeanInfo extends FormattedTextfieldComponentBeanInfo {
    private final static Class<MaskTextfieldComponent> BEAN_CLASS = MaskTextfieldComponent.class;

    private static final String PROPERTY_INPUT_MASK = "inputMask";
    private static final String PROPERTY_PLACEHOLDER_CHARACTER = "placeholderCharacter";
    private static final String PROPERTY_VALUE_CONTAINS_LITERAL_CHARACTERS = "valueContainsLiteralCharacters";
    private static final String PROPERTY_VALID_CHARACTERS = "validCharacters";
    private static final String PROPERTY_INVALID_CHARACTERS = "invalidCharacters";

    public MaskTextfieldComponentBeanInfo() {
        super(
                FormComponentBeanMessages.message("mask.textfield.component.name",
                        "Text field with format mask"),
                FormComponentBeanMessages.html("mask.textfield.component.description",
                        "A text field with an optional leading label and an arbitrary format mask. The user input is saved to a variable. The default mask is that of an SSN. " +
                                "For more information, please see the javadoc of <tt>javax.swing.text.MaskFormatter</tt>."),
                null,
                BEAN_CLASS);
        // The mask follows javax.swing.text.MaskFormatter syntax, where # accepts one digit. So
        // ###-##-#### accepts 123-45-6789, and the dashes are literal characters.
        addPropertyDescriptor(categoryFormat(Install4JPropertyDescriptor.create(PROPERTY_INPUT_MASK, getBeanClass(), FormComponentBeanMessages.message("mask.textfield.component.input.mask.label", "Input mask"), FormComponentBeanMessages.html("mask.textfield.component.input.mask.description", "The input mask as defined be the javadoc of <tt>javax.swing.text.MaskFormatter</tt>."))));
        // The placeholder fills mask positions not yet typed. With mask ##-## and placeholder _,
        // an empty field shows __-__.
        addPropertyDescriptor(categoryFormat(Install4JPropertyDescriptor.create(PROPERTY_PLACEHOLDER_CHARACTER, getBeanClass(), FormComponentBeanMessages.message("mask.textfield.component.placeholder.character.label", "Placeholder character"), FormComponentBeanMessages.html("mask.textfield.component.placeholder.character.description", "The character that is displayed for empty characters of the input mask that still have to be filled out by the user."))));
        // Per the descriptions, an empty valid or invalid character string places no restriction,
        // and both filters can be set together.
        addPropertyDescriptor(categoryFormat(Install4JPropertyDescriptor.create(PROPERTY_VALID_CHARACTERS, getBeanClass(), FormComponentBeanMessages.message("mask.textfield.component.valid.characters.label", "Valid characters"), FormComponentBeanMessages.html("mask.textfield.component.valid.characters.description", "If not empty, this string defines the characters that are valid for user input."))));
        addPropertyDescriptor(categoryFormat(Install4JPropertyDescriptor.create(PROPERTY_INVALID_CHARACTERS, getBeanClass(), FormComponentBeanMessages.message("mask.textfield.component" +
                ".invalid.characters.label", "Invalid characters"), FormComponentBeanMessages.html("mask.textfield.component.invalid.characters.description", "If not empty, this string defines the characters that are invalid for user input."))));
        // Called between the character filters and the literal-character flag, so the
        // allows-invalid descriptor is registered in that position among the format properties.
        addAllowsInvalidProperty();
        // With mask ###-##-#### and input 123-45-6789, setting this keeps the dashes in the saved
        // value. Clearing it saves 123456789.
        addPropertyDescriptor(categoryFormat(Install4JPropertyDescriptor.create(PROPERTY_VALUE_CONTAINS_LITERAL_CHARACTERS, getBeanClass(), FormComponentBeanMessages.message("mask.textfield" +
                ".component.value.contains.literal.characters.label", "Return literal characters"), FormComponentBeanMessages.html("mask.textfield.component.value.contains.literal.characters.description", "If set, the value that is saved to the variable contains literal characters defined in the input mask."))));
    }

    /**
     * An empty input mask is rejected after the inherited checks. The placeholder and the two
     * character filters may stay empty.
     */
    public void validateBean(Bean bean) throws BeanValidationException {
        super.validateBean(bean);

        checkNotEmpty(PROPERTY_INPUT_MASK, bean);
    }
}
