/*
 * Stand-in for the commercial JIDE code editor class com.jidesoft.editor.DefaultSettings: only the
 * members this project calls.
 */
package com.jidesoft.editor;

import com.jidesoft.editor.action.DefaultInputHandler;
import com.jidesoft.editor.action.InputHandler;

/**
 * The settings shared by every code editor; the input handler maps keystrokes to editor actions.
 */
public class DefaultSettings {
    private static final DefaultSettings DEFAULTS = new DefaultSettings();

    private InputHandler inputHandler = new DefaultInputHandler();

    public static DefaultSettings getDefaults() {
        return DEFAULTS;
    }

    public InputHandler getInputHandler() {
        return inputHandler;
    }

    public void setInputHandler(InputHandler inputHandler) {
        this.inputHandler = inputHandler;
    }
}
