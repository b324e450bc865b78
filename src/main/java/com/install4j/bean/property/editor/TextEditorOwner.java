package com.install4j.bean.property.editor;

import com.install4j.c.e.dialogs.FrameProvider;
import com.install4j.config.i.VariableKind;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * The owner of a text editor dialog: it gives the project window and says which variables and
 * insert actions the editor offers.
 */
public interface TextEditorOwner extends FrameProvider {

    /**
     * The kinds of variables that can be inserted; all kinds unless an owner narrows them.
     */
    default Set<VariableKind> getSupportedVariableTypes() {
        return Collections.unmodifiableSet(EnumSet.allOf(VariableKind.class));
    }

    default boolean isInsertFilePathAction() {
        return false;
    }

    default boolean isInsertDirectoryPathAction() {
        return false;
    }
}
