/*
 * Undoable move of a list entry: redo moves it from fromIndex to toIndex, and undo swaps the two
 * to move it back. Neither move uses the inherited index.
 */
package com.install4j.editor.undo;

import com.install4j.config.AbstractConfigComponent;
import com.install4j.undo.ChangeTarget;
import com.install4j.listeditor.ItemListPanel;

public class MoveItemEdit<E extends AbstractConfigComponent> extends ListItemEdit<E> {

    private final int fromIndex;
    private final int toIndex;

    public MoveItemEdit(int fromIndex, int toIndex, ItemListPanel<E> owner, E item, int index, String name, ChangeTarget target) {
        super(owner, item, index, name, target);
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
    }

    @Override
    protected void undoChange() {
        moveItem(toIndex, fromIndex);
    }

    @Override
    protected void redoChange() {
        moveItem(fromIndex, toIndex);
    }

    private void moveItem(int from, int to) {
        // The third argument, false, goes unchanged to the model's moveItem on both undo and redo.
        getOwner().getModel().moveItem(from, to, false);
    }
}
