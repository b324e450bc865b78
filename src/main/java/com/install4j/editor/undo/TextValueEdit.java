/*
 * Undoable change to an item's name. undoChange first saves the item's current name in
 * previousValue and then sets the stored value, while redoChange writes previousValue back. Each
 * write notifies list listeners for this item's index only.
 */
package com.install4j.editor.undo;

import com.install4j.config.AbstractConfigComponent;
import com.install4j.undo.ChangeTarget;
import com.install4j.listeditor.ItemListPanel;

public class TextValueEdit<E extends AbstractConfigComponent> extends ListItemEdit<E> {
    private String value;
    private String previousValue;

    public TextValueEdit(ItemListPanel<E> owner, E item, String value, int index, String name, ChangeTarget target, boolean needsIndex) {
        super(owner, item, index, name, target, needsIndex);
        this.value = value;
    }

    @Override
    protected void undoChange() {
        previousValue = getItem().getName(false);
        setTextValue(value);
    }

    @Override
    protected void redoChange() {
        // previousValue is assigned only in undoChange.
        setTextValue(previousValue);
    }

    private void setTextValue(String text) {
        getItem().setName(text);
        int index = getIndex();
        getOwner().getModel().fireContentsChanged(this, index, index);

    }
}
