package com.install4j.undo;

import com.welneria.internal.gui.view.ViewSelectorItem;

/**
 * Something whose edits are recorded for undo: it holds the undo history, a modified flag, and
 * stops pending edits before a value is restored.
 */
public interface ChangeTarget {
    boolean isModified();

    void setModified(boolean modified);

    UndoBinder getUndoManager();

    /**
     * Ends an edit that is still open in an editor component. Nothing by default.
     */
    default void stopEditing() {
    }

    /**
     * Whether edits made now are significant undo steps of their own. True by default.
     */
    default boolean isUndoEnabled() {
        return true;
    }

    /**
     * The view that later edits belong to. Ignored by default.
     */
    default void setUndoContext(ViewSelectorItem context) {
    }
}
