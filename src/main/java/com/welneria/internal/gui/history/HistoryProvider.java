package com.welneria.internal.gui.history;

import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.history.action.BackwardNavigationAction;
import com.welneria.internal.gui.history.action.ForwardNavigationAction;
import com.welneria.internal.gui.history.action.HistoryAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps a history of entries with a current position. Entries behind the position can be gone
 * back over, entries in front of it gone forward over; adding an entry drops everything in front
 * of the position. The backward and forward actions follow the state of the history.
 */
public abstract class HistoryProvider<I extends HistoryEntry> {
    private final List<I> backwardEntries = new ArrayList<>();
    private final List<I> forwardEntries = new ArrayList<>();
    private BackwardNavigationAction<I> backwardAction;
    private ForwardNavigationAction<I> forwardAction;
    private boolean navigating;

    /**
     * The type of entries this history takes.
     */
    @NotNull
    protected abstract Class<I> getEditClass();

    /**
     * True for an undo history: the actions are then named Undo and Redo.
     */
    public boolean isUndo() {
        return true;
    }

    /**
     * A disabled history records nothing.
     */
    public boolean isHistoryEnabled() {
        return true;
    }

    /**
     * The number of entries kept behind the position; older entries are dropped.
     */
    protected int getHistoryLimit() {
        return 100;
    }

    /**
     * Called before an entry is gone back or forward over.
     */
    protected void beforeUndoRedo() {
    }

    /**
     * Called after the history changed.
     */
    protected void historyChanged() {
        updateActions();
    }

    // region Entries
    /**
     * Records a new entry at the position. While the history is going back or forward, and when it
     * is disabled, nothing is recorded.
     */
    public void addEdit(@NotNull I entry) {
        if (navigating || !isHistoryEnabled()) {
            return;
        }
        backwardEntries.add(getEditClass().cast(entry));
        forwardEntries.clear();
        int limit = getHistoryLimit();
        while (limit >= 0 && backwardEntries.size() > limit) {
            backwardEntries.removeFirst();
        }
        historyChanged();
    }

    /**
     * The entries behind the position, oldest first.
     */
    public List<I> getBackwardEntries() {
        return Collections.unmodifiableList(new ArrayList<>(backwardEntries));
    }

    /**
     * The entries in front of the position, nearest first.
     */
    public List<I> getForwardEntries() {
        List<I> entries = new ArrayList<>(forwardEntries);
        Collections.reverse(entries);
        return Collections.unmodifiableList(entries);
    }

    @Nullable
    public I getNextUndoEdit() {
        return backwardEntries.isEmpty() ? null : backwardEntries.getLast();
    }

    @Nullable
    public I getNextRedoEdit() {
        return forwardEntries.isEmpty() ? null : forwardEntries.getLast();
    }

    public boolean canNavigateBackward() {
        return !backwardEntries.isEmpty();
    }

    public boolean canNavigateForward() {
        return !forwardEntries.isEmpty();
    }

    public void clear() {
        backwardEntries.clear();
        forwardEntries.clear();
        historyChanged();
    }
    // endregion

    // region Navigation
    public void navigateBackward() {
        if (backwardEntries.isEmpty()) {
            return;
        }
        I entry = backwardEntries.removeLast();
        beforeUndoRedo();
        navigating = true;
        try {
            entry.undo();
        } finally {
            navigating = false;
        }
        forwardEntries.add(entry);
        historyChanged();
    }

    public void navigateForward() {
        if (forwardEntries.isEmpty()) {
            return;
        }
        I entry = forwardEntries.removeLast();
        beforeUndoRedo();
        navigating = true;
        try {
            entry.redo();
        } finally {
            navigating = false;
        }
        backwardEntries.add(entry);
        historyChanged();
    }

    /**
     * Goes back until the entry has been gone back over. Nothing happens if it is not behind the
     * position.
     */
    public void navigateBackwardTo(@NotNull I entry) {
        if (!backwardEntries.contains(entry)) {
            return;
        }
        while (!backwardEntries.isEmpty()) {
            I next = backwardEntries.getLast();
            navigateBackward();
            if (next == entry) {
                break;
            }
        }
    }

    /**
     * Goes forward until the entry has been gone forward over. Nothing happens if it is not in
     * front of the position.
     */
    public void navigateForwardTo(@NotNull I entry) {
        if (!forwardEntries.contains(entry)) {
            return;
        }
        while (!forwardEntries.isEmpty()) {
            I next = forwardEntries.getLast();
            navigateForward();
            if (next == entry) {
                break;
            }
        }
    }
    // endregion

    // region Labels and actions
    @NotNull
    @Nls
    public String getUndoPresentationName() {
        I entry = getNextUndoEdit();
        String action = SwingMessages.getMessageRef("undo.action");
        return entry == null ? action : action + " " + entry.getPresentationName();
    }

    @NotNull
    @Nls
    public String getRedoPresentationName() {
        I entry = getNextRedoEdit();
        String action = SwingMessages.getMessageRef("redo.action");
        return entry == null ? action : action + " " + entry.getPresentationName();
    }

    @NotNull
    @Nls
    public String getBackwardLabel() {
        if (isUndo()) {
            return getUndoPresentationName();
        }
        I entry = getNextUndoEdit();
        return entry == null ? "" : entry.getPresentationName();
    }

    @NotNull
    @Nls
    public String getForwardLabel() {
        if (isUndo()) {
            return getRedoPresentationName();
        }
        I entry = getNextRedoEdit();
        return entry == null ? "" : entry.getPresentationName();
    }

    public BackwardNavigationAction<I> getUndoAction() {
        if (backwardAction == null) {
            backwardAction = new BackwardNavigationAction<>(this);
            updateAction(backwardAction, canNavigateBackward());
        }
        return backwardAction;
    }

    public ForwardNavigationAction<I> getRedoAction() {
        if (forwardAction == null) {
            forwardAction = new ForwardNavigationAction<>(this);
            updateAction(forwardAction, canNavigateForward());
        }
        return forwardAction;
    }

    public BackwardNavigationAction<I> getBackwardAction() {
        return getUndoAction();
    }

    public ForwardNavigationAction<I> getForwardAction() {
        return getRedoAction();
    }

    protected void updateActions() {
        if (backwardAction != null) {
            updateAction(backwardAction, canNavigateBackward());
        }
        if (forwardAction != null) {
            updateAction(forwardAction, canNavigateForward());
        }
    }

    private void updateAction(HistoryAction<I> action, boolean enabled) {
        action.setEnabled(enabled);
        action.putValue(Action.SHORT_DESCRIPTION, action.getToolTip());
    }
    // endregion
}
