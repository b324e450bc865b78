/*
 * Holds the elements in a plain list and shows them in a multi-selection JList whose model reads
 * that list directly, so each change to the list is paired with an interval event on the model.
 * Lookups and selection use the JList's indices, which equal the list indices. Removing and moving
 * the selected entries reselect the affected place, call the matching hook with the indices as
 * they were before the change, and then call modified. checkEnabledStatus derives the enabled
 * state of the edit, duplicate, remove, move, enable and disable actions from the current
 * selection.
 */
package com.welneria.internal.gui.selector.file;

import com.welneria.internal.gui.list.ListRenderer;
import com.welneria.internal.gui.list.StyledListRenderer;
import com.welneria.internal.gui.selector.SelectorPanel;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

/**
 * Selector that shows its elements in a list. Adding, removing and moving entries go through this
 * class, which keeps the list model and the selection in step and reports each change to the hooks
 * elementAdded, elementsRemoved, elementsMovedUp, elementsMovedDown and elementsEnabledChanged.
 */
public abstract class SelectorBase<E> extends SelectorPanel<E> implements ListSelectionListener {

    // The list and its elements are created on first use: the super constructor already asks for
    // the display component, before field initializers of this class have run.
    private List<E> elements;
    /**
     * Created lazily by getListModel, like list and elements.
     */
    private ElementListModel listModel;
    private JList<E> list;

    protected SelectorBase(Component parentComponent) {
        super(parentComponent);
    }

    @Override
    public JComponent getDisplayComponent() {
        return getList();
    }

    @SuppressWarnings("unchecked")
    public JList<E> getList() {
        if (list == null) {
            // The model and the cell renderer are fixed when the list is first created.
            list = new JList<>(getListModel());
            list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            list.setCellRenderer(createCellRenderer());
            // Selection events of the list go to this object's valueChanged.
            list.addListSelectionListener(this);
            list.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
                        int index = list.locationToIndex(e.getPoint());
                        // locationToIndex returns the nearest cell even for a point below the last
                        // row, so the cell bounds are checked to ignore double clicks on empty
                        // space.
                        if (index >= 0 && list.getCellBounds(index, index).contains(e.getPoint())) {
                            doubleClick();
                        }
                    }
                }
            });
        }
        return list;
    }

    private ElementListModel getListModel() {
        if (listModel == null) {
            listModel = new ElementListModel();
        }
        return listModel;
    }

    /**
     * The renderer for the list cells. The default shows the elements' string form.
     */
    protected ListRenderer createCellRenderer() {
        return new StyledListRenderer();
    }

    /**
     * Called for a double click on an entry. By default it edits the entry when editing is
     * supported.
     */
    protected void doubleClick() {
        if (isEditSupported() && isEditable()) {
            editItem();
        }
    }

    // region Elements
    /**
     * The live list of elements. Changes made directly to it must be followed by a model update,
     * for example {@link #indexChanged(int)}.
     */
    protected List<E> getElementsInternal() {
        if (elements == null) {
            elements = new ArrayList<>();
        }
        return elements;
    }

    /**
     * A copy of the elements.
     */
    public List<E> getElements() {
        return new ArrayList<>(getElementsInternal());
    }

    /**
     * Replaces all elements. The selection is cleared.
     */
    public void setElements(List<E> newElements) {
        List<E> elementList = getElementsInternal();
        // The old size is kept because the removal event needs the range the list had before it
        // was cleared.
        int oldSize = elementList.size();
        elementList.clear();
        if (oldSize > 0) {
            // For example 3 old and 5 new elements give a removal of 0..2 and then an addition of
            // 0..4; an empty range fires nothing.
            getListModel().fireRemoved(0, oldSize - 1);
        }
        if (newElements != null) {
            // A null argument leaves the list empty.
            elementList.addAll(newElements);
        }
        if (!elementList.isEmpty()) {
            // No elementAdded hook is called for elements set this way.
            getListModel().fireAdded(0, elementList.size() - 1);
        }
        // A replaced list keeps no selection, and the actions are recomputed for it.
        getList().clearSelection();
        checkEnabledStatus();
    }

    public int getElementCount() {
        return getElementsInternal().size();
    }

    public E getElementAt(int index) {
        return getElementsInternal().get(index);
    }

    /**
     * Appends an element and reports it to {@link #elementAdded(Object)}.
     */
    public void addElement(E element) {
        List<E> elementList = getElementsInternal();
        elementList.add(element);
        // Index of the appended element: with 4 elements before the add, it is 4.
        int index = elementList.size() - 1;
        getListModel().fireAdded(index, index);
        elementAdded(element);
        checkEnabledStatus();
    }

    public void insertElementAt(E element, int index) {
        // index may range from 0 to the element count; other values make List.add throw before any
        // event fires.
        getElementsInternal().add(index, element);
        getListModel().fireAdded(index, index);
        elementAdded(element);
        checkEnabledStatus();
    }

    public void setElementAt(E element, int index) {
        getElementsInternal().set(index, element);
        // Replacing an element only fires a change event; no hook is called and the actions are
        // not recomputed.
        getListModel().fireChanged(index, index);
    }

    public void removeElementAt(int index) {
        // Unlike doRemove, this reports nothing to elementsRemoved and does not call modified.
        getElementsInternal().remove(index);
        getListModel().fireRemoved(index, index);
        checkEnabledStatus();
    }

    /**
     * Repaints the entry of the element after it was changed in place.
     */
    public void elementChanged(E element) {
        // indexOf compares with equals and finds the first match; an element not in the list is
        // ignored.
        int index = getElementsInternal().indexOf(element);
        if (index >= 0) {
            indexChanged(index);
        }
    }

    public void indexChanged(int index) {
        // Indices outside the list are ignored rather than passed to the model.
        if (index >= 0 && index < getElementCount()) {
            getListModel().fireChanged(index, index);
        }
    }
    // endregion

    // region Hooks
    protected void elementAdded(E element) {
    }

    /**
     * The remove and move hooks get the indices the elements had before the change, ascending,
     * with the elements in the same order.
     */
    protected void elementsRemoved(int[] indices, List<E> removedElements) {
    }

    protected void elementsMovedUp(int[] indices, List<E> movedElements) {
    }

    protected void elementsMovedDown(int[] indices, List<E> movedElements) {
    }

    protected void elementsEnabledChanged(int[] indices, List<E> changedElements, boolean enabled) {
    }
    // endregion

    // region Selection
    public int[] getSelectedIndices() {
        return getList().getSelectedIndices();
    }

    public List<E> getSelectedElements() {
        List<E> selected = new ArrayList<>();
        // getSelectedIndices is ascending, so the elements come in list order.
        for (int index : getSelectedIndices()) {
            selected.add(getElementsInternal().get(index));
        }
        return selected;
    }

    /**
     * The first selected element, or null with nothing selected.
     */
    public E getSelectedObject() {
        // JList reports the smallest selected index here.
        int index = getList().getSelectedIndex();
        return index >= 0 ? getElementsInternal().get(index) : null;
    }

    /**
     * The selected element if exactly one is selected, otherwise null.
     */
    public E getSingleSelectedElement() {
        int[] indices = getSelectedIndices();
        return indices.length == 1 ? getElementsInternal().get(indices[0]) : null;
    }

    /**
     * Selects the element alone and scrolls it into view. Null, or an element not in the list,
     * clears the selection.
     */
    public void setSelectedElement(E element) {
        // indexOf gives -1 for an element not in the list, which clears the selection below.
        int index = element == null ? -1 : getElementsInternal().indexOf(element);
        setSelectedIndex(index);
    }

    public void setSelectedIndex(int index) {
        if (index < 0) {
            getList().clearSelection();
        } else {
            getList().setSelectedIndex(index);
            getList().ensureIndexIsVisible(index);
        }
    }

    public void setSelectedIndices(int[] indices) {
        getList().setSelectedIndices(indices);
        if (indices.length > 0) {
            getList().ensureIndexIsVisible(indices[0]);
        }
    }

    public void selectLast() {
        // With an empty list the index is -1, which clears the selection.
        setSelectedIndex(getElementCount() - 1);
    }

    @Override
    protected boolean selectAt(Point p) {
        JList<E> jList = getList();
        // A point below the last row maps to the nearest index, so the cell bounds decide whether
        // the point is really on an entry.
        int index = jList.locationToIndex(p);
        if (index >= 0) {
            Rectangle bounds = jList.getCellBounds(index, index);
            if (bounds != null && bounds.contains(p)) {
                // A click on a row that is already selected keeps a multiple selection intact.
                if (!jList.isSelectedIndex(index)) {
                    jList.setSelectedIndex(index);
                }
                return true;
            }
        }
        // A point on no entry clears the selection and reports false.
        jList.clearSelection();
        return false;
    }

    @Override
    public void updateFocus() {
        super.updateFocus();
        // With nothing selected and at least one element, the first element is selected.
        if (getList().getSelectedIndex() < 0 && getElementCount() > 0) {
            setSelectedIndex(0);
        }
    }
    // endregion

    // region Actions
    @Override
    protected void checkEnabledStatus() {
        super.checkEnabledStatus();
        // Without an edit action the other actions are left unchanged as well.
        if (getEditAction() == null) {
            return;
        }
        int[] indices = getSelectedIndices();
        boolean editable = isEnabled() && isEditable();
        boolean selection = indices.length > 0;
        getEditAction().setEnabled(editable && indices.length == 1);
        getDuplicateAction().setEnabled(editable && selection);
        getRemoveAction().setEnabled(editable && selection);
        // Moving needs one contiguous block of selected rows.
        boolean interval = editable && isNonEmptySingleInterval(indices);
        // For indices 2..4 of 6 elements both moves apply, since 2 > 0 and 4 < 5; a block at
        // either end cannot move past it.
        getUpAction().setEnabled(interval && indices[0] > 0);
        getDownAction().setEnabled(interval && indices[indices.length - 1] < getElementCount() - 1);
        getEnableAction().setEnabled(editable && selection);
        getDisableAction().setEnabled(editable && selection);
    }

    @Override
    protected void doRemove() {
        int[] indices = getSelectedIndices();
        // Nothing happens with no selection or when the deletion is not confirmed; confirmDeletion
        // is told whether more than one entry goes.
        if (indices.length == 0 || !confirmDeletion(indices.length > 1)) {
            return;
        }
        List<E> elementList = getElementsInternal();
        List<E> removed = new ArrayList<>(indices.length);
        // The removed elements are collected first, while the indices still point at them.
        for (int index : indices) {
            removed.add(elementList.get(index));
        }
        // Removing from the highest index down keeps the lower indices valid: for 1 and 3, index 3
        // goes first, then 1.
        for (int i = indices.length - 1; i >= 0; i--) {
            elementList.remove(indices[i]);
            getListModel().fireRemoved(indices[i], indices[i]);
        }
        if (!elementList.isEmpty()) {
            // The entry now at the first removed place is selected, or else the last one: removing
            // index 4 of 5 selects min(4, 3) = 3.
            setSelectedIndex(Math.min(indices[0], elementList.size() - 1));
        }
        elementsRemoved(indices, removed);
        modified();
    }

    @Override
    protected void doUp() {
        int[] indices = getSelectedIndices();
        if (!isNonEmptySingleInterval(indices) || indices[0] == 0) {
            return;
        }
        List<E> elementList = getElementsInternal();
        List<E> moved = new ArrayList<>(indices.length);
        for (int index : indices) {
            moved.add(elementList.get(index));
        }
        int first = indices[0];
        int last = indices[indices.length - 1];
        // Rotating the block together with the entry above it by one moves that entry below the
        // block: A B C D E with 2..3 selected becomes A C D B E.
        Collections.rotate(elementList.subList(first - 1, last + 1), -1);
        getListModel().fireChanged(first - 1, last);
        // The selection follows the block one place up, here to 1..2.
        getList().setSelectionInterval(first - 1, last - 1);
        getList().ensureIndexIsVisible(first - 1);
        elementsMovedUp(indices, moved);
        modified();
    }

    @Override
    protected void doDown() {
        int[] indices = getSelectedIndices();
        List<E> elementList = getElementsInternal();
        // Also stops when the block already ends at the last element.
        if (!isNonEmptySingleInterval(indices) || indices[indices.length - 1] >= elementList.size() - 1) {
            return;
        }
        List<E> moved = new ArrayList<>(indices.length);
        for (int index : indices) {
            moved.add(elementList.get(index));
        }
        int first = indices[0];
        int last = indices[indices.length - 1];
        // Rotating the block together with the entry below it moves that entry above the block: A
        // B C D E with 1..2 selected becomes A D B C E, and the selection moves to 2..3.
        Collections.rotate(elementList.subList(first, last + 2), 1);
        getListModel().fireChanged(first, last + 1);
        getList().setSelectionInterval(first + 1, last + 1);
        getList().ensureIndexIsVisible(last + 1);
        elementsMovedDown(indices, moved);
        modified();
    }

    @Override
    public void enableSelection(boolean enabled) {
        int[] indices = getSelectedIndices();
        // The hook sees the selection before the superclass applies the new state.
        elementsEnabledChanged(indices, getSelectedElements(), enabled);
        super.enableSelection(enabled);
        // No model event is fired here, so the list is repainted explicitly.
        getList().repaint();
    }
    // endregion

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        getList().setEnabled(enabled);
        // checkEnabledStatus reads isEnabled, so the actions are recomputed for the new state.
        checkEnabledStatus();
    }

    private class ElementListModel extends AbstractListModel<E> {
        @Override
        public int getSize() {
            // Size and elements are read from the live list on each call, so the list and the
            // events fired for it must agree.
            return getElementsInternal().size();
        }

        @Override
        public E getElementAt(int index) {
            return getElementsInternal().get(index);
        }

        /**
         * These wrappers let the outer class fire events through AbstractListModel's protected
         * methods, which it cannot call on the model itself.
         */
        void fireAdded(int from, int to) {
            fireIntervalAdded(this, from, to);
        }

        void fireRemoved(int from, int to) {
            fireIntervalRemoved(this, from, to);
        }

        void fireChanged(int from, int to) {
            fireContentsChanged(this, from, to);
        }
    }
}
