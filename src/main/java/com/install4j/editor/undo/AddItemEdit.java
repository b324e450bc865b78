/*
 * Records the addition of an item to an ItemListPanel's model so it can be undone: undo removes
 * the entry at the stored index, and redo inserts the stored item there again. The shorter
 * constructor takes needsIndex from target.isUndoEnabled().
 */
package com.install4j.editor.undo;

import com.install4j.config.AbstractConfigComponent;
import com.install4j.undo.ChangeTarget;
import com.install4j.listeditor.ItemListPanel;

public class AddItemEdit<E extends AbstractConfigComponent> extends ListItemEdit<E> {

    public AddItemEdit(ItemListPanel<E> owner, E item, int index, String name, ChangeTarget target) {
        this(owner, item, index, name, target, target.isUndoEnabled());
    }

    public AddItemEdit(ItemListPanel<E> owner, E item, int index, String name, ChangeTarget target, boolean needsIndex) {
        super(owner, item, index, name, target, needsIndex);
    }

    @Override
    protected void undoChange() {
        // Removes by index, not by item, so the list must be in the same state it was in right
        // after the add.
        removeItemAt();
    }

    @Override
    protected void redoChange() {
        getOwner().getModel().insertItem(getItem(), getIndex());
    }
}
