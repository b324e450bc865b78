/*
 * Undoable removal: undo puts the stored item back at its old index, and redo again removes
 * whatever sits at that index.
 */
package com.install4j.editor.undo;

import com.install4j.config.AbstractConfigComponent;
import com.install4j.undo.ChangeTarget;
import com.install4j.listeditor.ItemListPanel;

public class RemoveItemEdit<E extends AbstractConfigComponent> extends ListItemEdit<E> {

    public RemoveItemEdit(ItemListPanel<E> owner, E item, int index, String name, ChangeTarget target) {
        super(owner, item, index, name, target);
    }

    @Override
    protected void undoChange() {
        getOwner().getModel().insertItem(getItem(), getIndex());
    }

    @Override
    protected void redoChange() {
        removeItemAt();
    }
}
