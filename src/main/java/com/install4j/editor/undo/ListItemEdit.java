/*
 * Base class for undoable edits on one item of an ItemListPanel. It keeps the panel, the item and
 * its index, and passes the name, a view activator for the panel and target, the panel's list, the
 * target and needsIndex to SelectorBase. Subclasses implement undoChange and redoChange with these
 * fields, and removeItemAt is their shared removal step.
 */
package com.install4j.editor.undo;

import com.install4j.config.AbstractConfigComponent;
import com.install4j.undo.ChangeTarget;
import com.install4j.undo.SelectorBase;
import com.install4j.undo.ViewActivator;
import com.install4j.listeditor.ItemListPanel;

public abstract class ListItemEdit<E extends AbstractConfigComponent> extends SelectorBase {

    private ItemListPanel<E> owner;
    private E item;
    /**
     * Model position the edit acts on; it is set once in the constructor and never changed
     * afterwards.
     */
    private int index;

    public ListItemEdit(ItemListPanel<E> owner, E item, int index, String name, ChangeTarget target) {
        // needsIndex defaults to whether undo is enabled on the target.
        this(owner, item, index, name, target, target.isUndoEnabled());
    }

    public ListItemEdit(ItemListPanel<E> owner, E item, int index, String name, ChangeTarget target, boolean needsIndex) {
        super(name, ViewActivator.forViewSelectorItem(owner, target), owner.getList(), target, needsIndex);
        this.owner = owner;
        this.item = item;
        this.index = index;
    }

    protected ItemListPanel<E> getOwner() {
        return owner;
    }

    protected E getItem() {
        return item;
    }

    protected int getIndex() {
        return index;
    }

    protected void removeItemAt() {
        getOwner().getModel().removeItem(getIndex());
    }
}
