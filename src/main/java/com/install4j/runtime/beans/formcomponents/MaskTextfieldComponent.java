/*
 * Supplies a MaskFormatter for a masked text field. It is configured from the mask, the
 * placeholder, the allowed and disallowed characters and the literal-handling flag, all held as
 * bean properties.
 */
package com.install4j.runtime.beans.formcomponents;

import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.text.MaskFormatter;

/**
 * Bean for the mask textfield component, with the properties that MaskTextfieldComponentBeanInfo describes.
 */
public class MaskTextfieldComponent extends FormattedTextfieldComponent {

    /**
     * Empty by default.
     */
    private String inputMask = "";
    /**
     * Only the first character of this string is used as the placeholder.
     */
    private String placeholderCharacter = "_";
    private String validCharacters = "";
    private String invalidCharacters = "";
    private boolean valueContainsLiteralCharacters;

    public String getInputMask() {
        return inputMask;
    }

    public void setInputMask(String inputMask) {
        this.inputMask = inputMask;
    }

    public String getPlaceholderCharacter() {
        return placeholderCharacter;
    }

    public void setPlaceholderCharacter(String placeholderCharacter) {
        this.placeholderCharacter = placeholderCharacter;
    }

    public String getValidCharacters() {
        return validCharacters;
    }

    public void setValidCharacters(String validCharacters) {
        this.validCharacters = validCharacters;
    }

    public String getInvalidCharacters() {
        return invalidCharacters;
    }

    public void setInvalidCharacters(String invalidCharacters) {
        this.invalidCharacters = invalidCharacters;
    }

    public boolean isValueContainsLiteralCharacters() {
        return valueContainsLiteralCharacters;
    }

    public void setValueContainsLiteralCharacters(boolean valueContainsLiteralCharacters) {
        this.valueContainsLiteralCharacters = valueContainsLiteralCharacters;
    }

    @Override
    protected JFormattedTextField.AbstractFormatter createFormatter() {
        // Created without a mask, so the mask can be set inside the try below and a malformed mask
        // does not stop the method.
        MaskFormatter formatter = new MaskFormatter();
        try {
            formatter.setMask(inputMask);
        } catch (ParseException e) {
            // An invalid mask leaves the formatter without a mask, so any input is accepted.
        }
        // For example, "*x" makes '*' the placeholder; a null or empty value keeps MaskFormatter's
        // default.
        if (placeholderCharacter != null && !placeholderCharacter.isEmpty()) {
            formatter.setPlaceholderCharacter(placeholderCharacter.charAt(0));
        }
        // A null or empty value leaves the formatter with no valid-character restriction.
        if (validCharacters != null && !validCharacters.isEmpty()) {
            formatter.setValidCharacters(validCharacters);
        }
        // Same rule for the disallowed characters: a null or empty value leaves none excluded.
        if (invalidCharacters != null && !invalidCharacters.isEmpty()) {
            formatter.setInvalidCharacters(invalidCharacters);
        }
        // When false, the formatter's value leaves out mask literals; for example, mask ##-## with
        // input 12-34 gives the value 1234.
        formatter.setValueContainsLiteralCharacters(valueContainsLiteralCharacters);
        return formatter;
    }
}
