package com.install4j.bean.property.editor;

import com.jidesoft.grid.EditorContext;

import org.jetbrains.annotations.Nullable;

/**
 * The editor context of a file property. Its name is the title of the file chooser; subclasses
 * say which files are chosen and may offer completions for the text field.
 */
public abstract class AbstractFileSpec extends EditorContext {

    protected AbstractFileSpec(String title, @Nullable Object userObject) {
        super(title, userObject);
    }

    /**
     * The file names offered while the path is typed; null for none.
     */
    @Nullable
    public String[] getCompletions() {
        return null;
    }
}
