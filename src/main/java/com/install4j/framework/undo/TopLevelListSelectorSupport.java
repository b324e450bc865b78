package com.install4j.framework.undo;

import com.welneria.internal.gui.selector.file.SelectorBase;
import com.install4j.undo.ChangeTarget;
import com.install4j.undo.ViewActivator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

/**
 * Records the adds, removals and moves of a list selector in the undo history of the change
 * target. The selector forwards its hooks here after the change is made; undo and redo put back
 * the whole element list as it was before or after the change.
 *
 * @param <E> the element type
 */
public class TopLevelListSelectorSupport<E> {
    private final SelectorBase<E> selector;
    private final ChangeTarget changeTarget;
    private final Supplier<? extends ViewActivator> activatorSupplier;

    /**
     * @param activatorSupplier called once for each recorded change
     */
    public TopLevelListSelectorSupport(SelectorBase<E> selector, ChangeTarget changeTarget, Supplier<? extends ViewActivator> activatorSupplier) {
        this.selector = selector;
        this.changeTarget = changeTarget;
        this.activatorSupplier = activatorSupplier;
    }

    public void elementAdded(E element) {
        List<E> newElements = selector.getElements();
        List<E> oldElements = new ArrayList<>(newElements);
        for (int i = oldElements.size() - 1; i >= 0; i--) {
            if (oldElements.get(i) == element) {
                oldElements.remove(i);
                break;
            }
        }
        record(selector.getUndoAddedText(element), oldElements, newElements);
    }

    public void elementsRemoved(int[] indices, List<E> removedElements) {
        List<E> newElements = selector.getElements();
        List<E> oldElements = new ArrayList<>(newElements);
        for (int i = 0; i < indices.length; i++) {
            oldElements.add(indices[i], removedElements.get(i));
        }
        record(selector.getUndoRemovedText(indices.length, removedElements), oldElements, newElements);
    }

    /**
     * @param indices the positions of the moved block before the move
     */
    public void elementsMovedUp(int[] indices, List<E> movedElements) {
        List<E> newElements = selector.getElements();
        List<E> oldElements = new ArrayList<>(newElements);
        Collections.rotate(oldElements.subList(indices[0] - 1, indices[indices.length - 1] + 1), 1);
        record(selector.getUndoMovedUpText(indices.length, movedElements), oldElements, newElements);
    }

    /**
     * @param indices the positions of the moved block before the move
     */
    public void elementsMovedDown(int[] indices, List<E> movedElements) {
        List<E> newElements = selector.getElements();
        List<E> oldElements = new ArrayList<>(newElements);
        Collections.rotate(oldElements.subList(indices[0], indices[indices.length - 1] + 2), -1);
        record(selector.getUndoMovedDownText(indices.length, movedElements), oldElements, newElements);
    }

    private void record(String name, List<E> oldElements, List<E> newElements) {
        changeTarget.getUndoManager().addEdit(new com.install4j.undo.SelectorBase(name, activatorSupplier.get(), selector.getDisplayComponent(), changeTarget) {
            @Override
            protected void undoChange() {
                restore(oldElements);
            }

            @Override
            protected void redoChange() {
                restore(newElements);
            }
        });
    }

    private void restore(List<E> elements) {
        selector.setElements(elements);
        selector.modified();
    }
}
