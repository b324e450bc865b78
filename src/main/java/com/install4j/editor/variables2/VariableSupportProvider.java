package com.install4j.editor.variables2;

/**
 * Lets editor support expose its VariableEditorSupport to the globally registered key actions.
 */
public interface VariableSupportProvider {
    VariableEditorSupport getSupport();
}
