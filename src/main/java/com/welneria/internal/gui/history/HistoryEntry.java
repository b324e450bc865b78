package com.welneria.internal.gui.history;

import org.jetbrains.annotations.Nls;

/**
 * One step of a history. Going back over the entry calls {@link #undo()}, going forward again calls
 * {@link #redo()}: for an undo history these revert and repeat an edit, for a navigation history
 * they return to the places the entry connects.
 */
public interface HistoryEntry {

    @Nls
    String getPresentationName();

    void undo();

    void redo();
}
