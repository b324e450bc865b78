/*
 * Abstract base that stores the properties common to text form components: the initial text, an
 * empty-input check flag, three optional scripts for input verification, key handling and key
 * validation, and the variable name. Subclasses such as TextfieldComponent read these values
 * through the getters when they build their widgets.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ScriptProperty;

/**
 * Bean for the text component, with the properties that TextComponentBeanInfo describes.
 */
public abstract class TextComponent extends LeadingLabelComponent {

    /**
     * Starts as an empty string, so a subclass that copies it into a field gets no text instead of
     * null.
     */
    private String initialText = "";
    private boolean checkIfEmpty;
    /**
     * The three script properties all start as null, meaning no script has been set.
     */
    private ScriptProperty inputVerifier;
    private ScriptProperty keyListener;
    private ScriptProperty keyValidator;
    private String variableName = "";

    public String getInitialText() {
        return initialText;
    }

    public void setInitialText(String initialText) {
        this.initialText = initialText;
    }

    public boolean isCheckIfEmpty() {
        return checkIfEmpty;
    }

    public void setCheckIfEmpty(boolean checkIfEmpty) {
        this.checkIfEmpty = checkIfEmpty;
    }

    public ScriptProperty getInputVerifier() {
        return inputVerifier;
    }

    public void setInputVerifier(ScriptProperty inputVerifier) {
        this.inputVerifier = inputVerifier;
    }

    public ScriptProperty getKeyListener() {
        return keyListener;
    }

    public void setKeyListener(ScriptProperty keyListener) {
        this.keyListener = keyListener;
    }

    public ScriptProperty getKeyValidator() {
        return keyValidator;
    }

    public void setKeyValidator(ScriptProperty keyValidator) {
        this.keyValidator = keyValidator;
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }
}
