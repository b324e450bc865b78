package com.install4j.entry.panel;

import com.welneria.internal.gui.selector.file.SelectorBase;
import com.install4j.framework.undo.TopLevelListSelectorSupport;
import com.install4j.launcher2.ProjectNode;
import com.install4j.undo.ChangeTarget;
import com.install4j.undo.ViewActivator;
import com.install4j.undo.ViewActivatorProvider;

import java.awt.Component;
import java.util.List;

import org.jdom2.Element;
import org.jdom2.output.XMLOutputter;
import org.jetbrains.annotations.Nullable;

/**
 * List selector whose entries are added and edited through the subclass's EntryDialog. A node
 * from the dialog passes {@link #canAdd(ProjectNode)} and is turned into a list element by
 * {@link #convertEntry(ProjectNode)}. With a ChangeTarget, every add, remove, move and edit is
 * recorded in its undo history.
 *
 * @param <E> the element type
 */
public abstract class EntryListPanel<E> extends SelectorBase<E> {
    @Nullable
    private final ChangeTarget changeTarget;
    @Nullable
    private final TopLevelListSelectorSupport<E> listSupport;
    private EntryDialog entryDialog;

    protected EntryListPanel(Component parentComponent) {
        this(parentComponent, null);
    }

    protected EntryListPanel(Component parentComponent, @Nullable ChangeTarget changeTarget) {
        super(parentComponent);
        this.changeTarget = changeTarget;
        listSupport = changeTarget != null ? new TopLevelListSelectorSupport<>(this, changeTarget, this::createViewActivator) : null;
    }

    /**
     * The dialog that creates and edits entries. It is created on first use and then reused.
     */
    protected abstract EntryDialog createEntryDialog();

    /**
     * Turns a node from the entry dialog into a list element.
     */
    protected abstract E convertEntry(ProjectNode node);

    /**
     * Whether the node from the entry dialog may be added. A subclass that refuses shows its own
     * message.
     */
    protected boolean canAdd(ProjectNode node) {
        return true;
    }

    protected EntryDialog getEntryDialog() {
        if (entryDialog == null) {
            entryDialog = createEntryDialog();
        }
        return entryDialog;
    }

    @Nullable
    protected ChangeTarget getChangeTarget() {
        return changeTarget;
    }

    /**
     * Writes the elements into the given list, replacing what it held.
     */
    public void fillListWithElements(List<? super E> target) {
        target.clear();
        target.addAll(getElementsInternal());
    }

    @Override
    protected boolean isEditSupported() {
        return true;
    }

    @Override
    protected void doAdd() {
        ProjectNode node = getEntryDialog().showDialog();
        if (node == null) {
            return;
        }
        int oldCount = getElementCount();
        addElementsFromEntry(node);
        if (getElementCount() != oldCount) {
            selectLast();
            modified();
        }
    }

    /**
     * Adds the element for a node from the entry dialog, if it may be added.
     */
    protected void addElementsFromEntry(ProjectNode node) {
        if (canAdd(node)) {
            addElement(convertEntry(node));
        }
    }

    /**
     * Edits the single selected entry in place through the entry dialog.
     */
    @Override
    protected void doEdit() {
        E element = getSingleSelectedElement();
        if (!(element instanceof ProjectNode node)) {
            return;
        }
        Element oldState = saveState(node);
        EntryDialog dialog = getEntryDialog();
        dialog.edit(node);
        if (dialog.isCanceled()) {
            return;
        }
        elementChanged(element);
        Element newState = saveState(node);
        editEntry(element, new XMLOutputter().outputString(oldState));
        recordChange(getUndoEditedText(element), () -> restoreState(node, oldState, element), () -> restoreState(node, newState, element));
        modified();
    }

    /**
     * Called after an entry was edited in place, with the XML of its state before the edit.
     */
    protected void editEntry(E element, String oldConfig) {
    }

    private static Element saveState(ProjectNode node) {
        Element element = new Element("entry");
        node.writeTo(element);
        return element;
    }

    private void restoreState(ProjectNode node, Element state, E element) {
        node.readFrom(state.clone());
        elementChanged(element);
        modified();
    }

    // region Undo
    @Override
    protected void elementAdded(E element) {
        if (listSupport != null) {
            listSupport.elementAdded(element);
        }
    }

    @Override
    protected void elementsRemoved(int[] indices, List<E> removedElements) {
        if (listSupport != null) {
            listSupport.elementsRemoved(indices, removedElements);
        }
    }

    @Override
    protected void elementsMovedUp(int[] indices, List<E> movedElements) {
        if (listSupport != null) {
            listSupport.elementsMovedUp(indices, movedElements);
        }
    }

    @Override
    protected void elementsMovedDown(int[] indices, List<E> movedElements) {
        if (listSupport != null) {
            listSupport.elementsMovedDown(indices, movedElements);
        }
    }

    /**
     * Records an in-place change in the undo history of the change target, if there is one.
     */
    private void recordChange(String name, Runnable undo, Runnable redo) {
        if (changeTarget == null) {
            return;
        }
        changeTarget.getUndoManager().addEdit(new com.install4j.undo.SelectorBase(name, createViewActivator(), getDisplayComponent(), changeTarget) {
            @Override
            protected void undoChange() {
                undo.run();
            }

            @Override
            protected void redoChange() {
                redo.run();
            }
        });
    }

    @Nullable
    private ViewActivator createViewActivator() {
        ViewActivatorProvider provider = getViewActivatorProvider(changeTarget);
        return provider != null ? provider.createViewActivator() : null;
    }

    /**
     * Supplies the activator that shows this list again before a recorded change is undone or
     * redone. Null records changes without showing a view.
     */
    @Nullable
    protected ViewActivatorProvider getViewActivatorProvider(ChangeTarget changeTarget) {
        return null;
    }
    // endregion
}
