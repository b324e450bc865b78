package com.install4j.runtime.beans.formcomponents;

import com.install4j.runtime.beans.actions.jdbc.String;

/**
 * Bean for the mask textfield component, with the properties that MaskTextfieldComponentBeanInfo describes.
 */
public class MaskTextfieldComponent extends FormattedTextfieldComponent {

    private String inputMask = "";
    private String placeholderCharacter = "";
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
}
