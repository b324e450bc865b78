package com.install4j.undo;

import com.welneria.internal.gui.history.HistoryEntry;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.Nullable;

/**
 * Base of the recorded edits. Undo and redo first bring back the view where the edit was made,
 * then apply the old or new value, focus the edited component and mark the target modified.
 */
public abstract class SelectorBase implements HistoryEntry {
    private final String name;
    @Nullable
    private final ViewActivator activator;
    @Nullable
    private final JComponent focusComponent;
    private final ChangeTarget target;
    private final boolean significant;

    public SelectorBase(@Nls String name, @Nullable ViewActivator activator, @Nullable JComponent focusComponent, ChangeTarget target) {
        this(name, activator, focusComponent, target, true);
    }

    public SelectorBase(@Nls String name, @Nullable ViewActivator activator, @Nullable JComponent focusComponent, ChangeTarget target, boolean significant) {
        this.name = name;
        this.activator = activator;
        this.focusComponent = focusComponent;
        this.target = target;
        this.significant = significant;
        if (activator != null) {
            activator.saveState();
        }
    }

    protected abstract void undoChange();

    protected abstract void redoChange();

    @Override
    public String getPresentationName() {
        return name;
    }

    public boolean isSignificant() {
        return significant;
    }

    /**
     * The component that gets the focus when the change is undone or redone.
     */
    @Nullable
    protected JComponent getFocusComponent() {
        return focusComponent;
    }

    @Nullable
    public ViewActivator getActivator() {
        return activator;
    }

    public ChangeTarget getTarget() {
        return target;
    }

    @Override
    public void undo() {
        showView();
        undoChange();
        afterChange();
    }

    @Override
    public void redo() {
        showView();
        redoChange();
        afterChange();
    }

    private void showView() {
        if (activator != null) {
            activator.activate();
            activator.restoreState();
        }
    }

    private void afterChange() {
        if (focusComponent != null && focusComponent.isShowing()) {
            focusComponent.requestFocusInWindow();
        }
        if (target != null) {
            target.setModified(true);
        }
    }
}
