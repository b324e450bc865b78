/*
 * Base panel that is its own change target: it keeps a plain modified flag and one undo binder
 * made for it at construction, and it ignores undo context changes.
 */
package com.install4j.beancatalog;

import com.welneria.internal.gui.view.ViewSelectorItem;
import com.install4j.build.ProjectFrame;
import com.install4j.undo.ChangeTarget;
import com.install4j.undo.UndoBinder;

public abstract class ChangeTrackingPanel extends BasePanel implements ChangeTarget {

    private boolean modified;
    private UndoBinder undoBinder;

    public ChangeTrackingPanel(ProjectFrame frame) {
        super(frame, false);
        // Created once, and the same binder is returned by every getUndoManager call.
        this.undoBinder = new UndoBinder(this);
    }

    @Override
    public boolean isModified() {
        return modified;
    }

    @Override
    public void setModified(boolean modification) {
        modified = modification;
    }

    @Override
    public UndoBinder getUndoManager() {
        return undoBinder;
    }

    @Override
    public void setUndoContext(ViewSelectorItem context) {
    }

    @Override
    public ChangeTarget getChangeTarget() {
        return this;
    }
}
