/*
 * Adapts a subclass's item store to a Swing list and carries out the panel's add, edit, rename,
 * delete, duplicate and move requests. Each request first lets a subclass hook or moveOrCopy
 * change the store. Only when that succeeds does it fire the matching list event, select the
 * affected row through the panel, add an undo edit to the frame's undo manager and, in most paths,
 * mark the project modified. The panel and its frame are the shared state used by all of these
 * steps. New names are made unique by numbering until the validator's isNameUnique accepts them.
 */
package com.install4j.listeditor;

import com.welneria.internal.gui.ConfirmChoice;
import com.welneria.internal.gui.ProgressRunner;
import com.install4j.AppUi;
import com.install4j.Install4JApplication;
import com.install4j.config.AbstractConfigComponent;
import com.install4j.config.ConfigList;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.c.e.dialogs.NameAndIdDialog;
import com.install4j.editor.undo.AddItemEdit;
import com.install4j.editor.undo.MoveItemEdit;
import com.install4j.editor.undo.RemoveItemEdit;
import com.install4j.editor.undo.TextValueEdit;

import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractListModel;

import org.jetbrains.annotations.NotNull;

/**
 * List model over the subclass's item store. The canX hooks perform the store
 * change; this class then fires events, selects, records undo and marks the project modified.
 */
public abstract class ItemListModel<E extends AbstractConfigComponent> extends AbstractListModel<E> implements NameAndIdDialog.NameAndIdValidator {
    /**
     * Source of the frame and the selection, and passed to every undo edit so that undo can act on
     * the same list.
     */
    private ItemListPanel<E> panel;

    protected ItemListModel(ItemListPanel<E> panel) {
        this.panel = panel;
    }

    public void addNewItem() {
        if (canAdd()) {
            // canAdd is expected to have appended the new item, so the last index is the one
            // announced and selected.
            int index = getSize() - 1;
            fireIntervalAdded(this, index, index);
            panel.selectIndex(index);
        }
    }

    public void refresh() {
        // On an empty list this fires the range 0 to -1.
        fireContentsChanged(this, 0, getSize() - 1);
    }

    public void editItem(int index) {
        // The undo entry for an edit is named from deriveName of the current item name; a rename
        // instead uses getRenameActionName.
        performEdit(index, deriveName(getItemNameAt(index)), () -> canEdit(index));
    }

    public void renameItem(int index) {
        performEdit(index, getRenameActionName(), () -> canRename(index));
    }

    private void performEdit(int index, String newName, EditCallback doEdit) {
        // The name is read before the hook runs, so the undo edit can restore it.
        String oldValue = ((AbstractConfigComponent) getElementAt(index)).getName(false);
        // Captured before the change so the undo edit learns whether the project was already
        // modified.
        boolean clearRedos = getFrame().isModified();
        if (doEdit.edit()) {
            fireContentsChanged(this, index, index);
            // The element is read again after the hook, so the edit refers to the item now at that
            // index.
            getFrame().getUndoManager().addEdit(new TextValueEdit(panel, (AbstractConfigComponent) getElementAt(index), oldValue, index, newName, getFrame(), clearRedos));
        }
    }

    public void confirmDelete(int index) {
        // Any answer other than acceptance leaves the item untouched.
        if (!AppUi.showChoice(panel.getFrame(),
                Messages2.messageRef("common.confirm.delete.title"),
                Messages2.message("list.item.delete.message", "Really delete {0,comment:content name} ''{1,comment:item name}'' ?", panel.getItemTypeName(), getItemNameAt(index)), ConfirmChoice.YES, ConfirmChoice.NO, 3).isAccepted()) {
            return;
        }
        deleteItem(index);
    }

    public void deleteItem(int index) {
        // Taken before canDelete removes it from the store, so the undo edit holds the removed
        // object.
        AbstractConfigComponent configItem = (AbstractConfigComponent) getElementAt(index);
        if (canDelete(index)) {
            fireIntervalRemoved(this, index, index);
            ProjectFrame frame = getFrame();
            frame.getUndoManager().addEdit(new RemoveItemEdit(panel, configItem, index, getDeleteActionName(), frame));
            frame.setModified(true);
            // Deleting index 4 of 5 items leaves 4, so index 3 is selected; deleting the only item
            // passes -1.
            panel.selectIndex(Math.min(getSize() - 1, index));
        }
    }

    public void duplicateItem(int index) {
        // Captured before duplicating, for the same reason as in performEdit.
        boolean clear = getFrame().isModified();
        if (canDuplicate(index)) {
            // canDuplicate is expected to append the copy at the end, which is the index
            // announced, selected and recorded.
            int nextIndex = getSize() - 1;
            fireIntervalAdded(this, nextIndex, nextIndex);
            panel.selectIndex(nextIndex);
            ProjectFrame frame = getFrame();
            frame.getUndoManager().addEdit(new AddItemEdit(panel, (AbstractConfigComponent) getElementAt(nextIndex), nextIndex, getDuplicateActionName(), frame, clear));
            frame.setModified(true);
        }
    }

    public boolean moveItem(int fromIndex, int toIndex, boolean isCopy) {
        boolean result;
        // A move onto its own index changes nothing and still reports success.
        if (isCopy || fromIndex != toIndex) {
            // Read before the store changes, so the move undo holds the moved item.
            AbstractConfigComponent configComponent = (AbstractConfigComponent) getElementAt(fromIndex);
            result = moveOrCopy(fromIndex, toIndex, isCopy);
            if (result) {
                if (!isCopy) {
                    // A move is announced as a removal at fromIndex and an insertion at toIndex; a
                    // copy is announced only as an insertion.
                    fireIntervalRemoved(this, fromIndex, fromIndex);
                }
                fireIntervalAdded(this, toIndex, toIndex);
                panel.selectIndex(toIndex);
                ProjectFrame frame = getFrame();
                if (isCopy) {
                    frame.getUndoManager().addEdit(new AddItemEdit(panel, (AbstractConfigComponent) getElementAt(toIndex), toIndex, getDuplicateActionName(), frame));
                } else {
                    frame.getUndoManager().addEdit(new MoveItemEdit(fromIndex, toIndex, panel, configComponent, fromIndex, getMoveActionName(), frame));
                }
                frame.setModified(true);
            }
        } else {
            result = true;
        }
        return result;
    }

    protected abstract String getItemNameAt(int index);

    protected abstract boolean canAdd();

    protected abstract boolean canEdit(int index);

    protected abstract boolean canDelete(int index);

    protected abstract boolean canDuplicate(int index);

    protected abstract boolean canRename(int index);

    protected abstract E copyItem(E fromItem);

    protected abstract ConfigList<E> getItemStore();

    @NotNull
    protected abstract String getAddActionName();

    @NotNull
    protected abstract String getDeleteActionName();

    @NotNull
    protected abstract String getDuplicateActionName();

    @NotNull
    protected abstract String getMoveActionName();

    @NotNull
    protected abstract String getRenameActionName();

    @NotNull
    protected abstract String deriveName(String currentName);

    public void fireRangeChanged(int oldIndex, int newIndex) {
        // For example, old 2 and new 4 announce rows 1 to 3 as removed, then rows 1 to 5 as added.
        fireIntervalRemoved(this, 1, oldIndex + 1);
        fireIntervalAdded(this, 1, newIndex + 1);
    }

    protected ItemListPanel getPanel() {
        return panel;
    }

    protected boolean moveOrCopy(int fromIndex, int toIndex, boolean isCopy) {
        // Works on the store's live list, so this method inserts before it removes.
        List items = getItemStore().getItems();
        try {
            AbstractConfigComponent item = (AbstractConfigComponent) items.get(fromIndex);
            if (isCopy) {
                AbstractConfigComponent copy = copyItem((E) item);
                copy.setName(uniqueCopyName(item.getName(false)));
                item = copy;
            } else if (toIndex >= fromIndex) {
                ++toIndex;
            }

            items.add(toIndex, item);
            // now delete the original if we've moved it
            if (!isCopy) {
                // An insert in front of the original shifts it right by one. Moving 3 to 1 in
                // [A,B,C,D] gives [A,D,B,C,D], and index 4 is removed.
                items.remove(toIndex < fromIndex ? fromIndex + 1 : fromIndex);
            }
            return true;
        } catch (IndexOutOfBoundsException ignored) {
            return false;
        }
    }

    protected String uniqueCopyName(String name) {
        String proposedName = Messages2.messageRef("common.item.copy.of", name);
        // Numbering starts at 2 and stops at the first name the validator accepts; a null second
        // argument is passed to each check.
        if (!isNameUnique(proposedName, null)) {
            int increment = 2;
            do {
                proposedName = Messages2.messageRef("common.item.copy.numbered", increment++, name);
            } while (!isNameUnique(proposedName, null));
        }
        return proposedName;
    }

    protected String uniqueName(String name) {
        String s = name;
        if (!isNameUnique(s, null)) {
            int count = 2;
            do {
                // This message takes the name first and the count second, the reverse of the copy
                // message.
                s = Messages2.messageRef("common.item.name.numbered", name, count++);
            } while (!isNameUnique(s, null));
        }
        return s;
    }

    protected ProjectFrame getFrame() {
        return panel.getFrame();
    }

    protected <T> T runWithProgress(final Callable<T> callable, String progressText) {
        // In tests the callable runs at once on the calling thread, and its checked exceptions are
        // wrapped in RuntimeException.
        if (Install4JApplication.isTestEnvironment()) {
            try {
                return callable.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } else {
            return ProgressRunner.runWithProgress(callable, progressText, getFrame());
        }
    }

    public void appendItem(E item) {
        insertItem(item, getItemStore().getItems().size());
    }

    public void insertItem(E item, int index) {
        ProjectFrame frame = getFrame();
        // Unlike the canX paths, this changes the store itself. The event is fired after the
        // insert so listeners see the new size.
        getItemStore().getItems().add(index, item);
        frame.getUndoManager().addEdit(new AddItemEdit(panel, item, index, getAddActionName(), frame));
        frame.setModified(true);
        fireIntervalAdded(this, index, index);
        getPanel().getList().setSelectedIndex(index);
    }

    /**
     * Counterpart of insertItem: takes the item at index out of the store.
     */
    public void removeItem(int index) {
        ProjectFrame frame = getFrame();
        // Unlike deleteItem, this leaves the selection as it is.
        E item = getItemStore().getItems().remove(index);
        frame.getUndoManager().addEdit(new RemoveItemEdit(panel, item, index, getDeleteActionName(), frame));
        frame.setModified(true);
        fireIntervalRemoved(this, index, index);
    }

    @Override
    public void fireContentsChanged(Object source, int index0, int index1) {
        super.fireContentsChanged(source, index0, index1);
    }

    /**
     * Runs one store change and returns whether it was applied, which decides if events and undo
     * follow.
     */
    private interface EditCallback {
        boolean edit();
    }

}
