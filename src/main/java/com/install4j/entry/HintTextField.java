package com.install4j.entry;

import com.welneria.internal.gui.BaseTextField;

/**
 * A text field that displays a hint when the text is empty.
 */
public class HintTextField extends BaseTextField {
    public HintTextField(String hintText) {
        setHintText(hintText);
    }

    public HintTextField(String hintText, int columns) {
        super(columns);
        setHintText(hintText);
    }

    /**
     * The hint is kept only as the "hintText" client property, so any reader must use that exact
     * key.
     */
    private void setHintText(String hintText) {
        putClientProperty("hintText", hintText);
    }
}
