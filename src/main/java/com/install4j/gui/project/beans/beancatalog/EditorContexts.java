package com.install4j.gui.project.beans.beancatalog;

import com.jidesoft.grid.EditorContext;

/**
 * Editor contexts of the properties that the bean sheets add themselves. The names are the ones
 * bean infos give their properties for the same kind of editing.
 */
public final class EditorContexts {
    /**
     * Text over several lines.
     */
    public static final EditorContext MULTI_LINE_TEXT = new EditorContext("multiline");
    /**
     * Insets of a form component.
     */
    public static final EditorContext INSETS = new EditorContext("insets");

    private EditorContexts() {
    }
}
