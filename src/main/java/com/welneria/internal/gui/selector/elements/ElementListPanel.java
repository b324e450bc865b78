/*
 * Shows the elements in a one-column table beside an editor panel, and builds a new editor through
 * createItemEditor each time the row selection settles on a row. The table model reads straight
 * from the elements list, so each change to that list is followed by a model event. Before the
 * list is replaced or another row is shown, stopEditing writes the shown editor's pending input
 * back to its element. Editors report changes through entryChanged, which repaints the element's
 * row.
 */
package com.welneria.internal.gui.selector.elements;

import com.welneria.internal.gui.renderer.StyledTableRenderer;
import com.welneria.internal.gui.selector.editor.SelectorEditor;
import com.welneria.internal.gui.selector.editor.SelectorScreen;
import com.welneria.internal.util.Modifiable;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * Master-detail selector: a list of elements on the left and, on the right, the editor for the
 * selected element. Edits go into the element objects directly.
 *
 * @param <E> the element type
 */
public abstract class ElementListPanel<E> extends JPanel implements SelectorScreen, Modifiable {
    private final List<E> elements = new ArrayList<>();
    private final ElementTableModel tableModel = new ElementTableModel();
    private final JTable table = new JTable(tableModel);
    private final JPanel editorPanel = new JPanel(new BorderLayout());
    /**
     * The editor of the selected row, or null when no row is selected; it is replaced on each
     * selection change.
     */
    private SelectorEditor<E> editor;

    /**
     * @param owner the screen that shows the list
     */
    protected ElementListPanel(Object owner) {
        super(new BorderLayout());
        table.setTableHeader(null);
        table.setShowGrid(false);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setDefaultRenderer(Object.class, createRenderer());
        // Events that are still adjusting, as while dragging across rows, are skipped, so an
        // editor is built only once the selection settles.
        table.getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                showSelectedElement();
            }
        });
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(table), editorPanel);
        // The list side gets 35 percent of any extra width.
        splitPane.setResizeWeight(0.35);
        splitPane.setBorder(null);
        add(splitPane, BorderLayout.CENTER);
    }

    /**
     * The renderer of the list rows.
     */
    protected abstract StyledTableRenderer createRenderer();

    /**
     * The editor for the element; it is created when the element is selected.
     */
    protected abstract SelectorEditor<E> createItemEditor(E item);

    /**
     * Shows the elements; the first one is selected.
     */
    public void setElements(List<E> newElements) {
        // Pending input goes to the old element before the list is replaced.
        stopEditing();
        elements.clear();
        elements.addAll(newElements);
        tableModel.fireTableDataChanged();
        // Selecting row 0 reaches the selection listener, which shows its editor; with no elements
        // no row is selected, so the old editor is removed directly.
        if (!elements.isEmpty()) {
            table.setRowSelectionInterval(0, 0);
        } else {
            showSelectedElement();
        }
    }

    public List<E> getElements() {
        return new ArrayList<>(elements);
    }

    public void setSelectedElement(E element) {
        // indexOf matches by equals; an element not in the list leaves the selection as it is.
        int index = elements.indexOf(element);
        if (index >= 0) {
            table.setRowSelectionInterval(index, index);
            table.scrollRectToVisible(table.getCellRect(index, 0, true));
        }
    }

    /**
     * Writes pending input of the shown editor to its element.
     */
    public void stopEditing() {
        if (editor != null) {
            editor.applyChanges();
        }
    }

    @Override
    public void entryChanged(Object entry) {
        // Only this row is repainted; an entry that is not in the list is ignored.
        int index = elements.indexOf(entry);
        if (index >= 0) {
            tableModel.fireTableRowsUpdated(index, index);
        }
    }

    private void showSelectedElement() {
        // Writes the previous editor's input to its element before that editor is thrown away.
        stopEditing();
        editorPanel.removeAll();
        int index = table.getSelectedRow();
        if (index >= 0) {
            E element = elements.get(index);
            editor = createItemEditor(element);
            editor.setEntry(element);
            // Added at NORTH, so the editor keeps its preferred height instead of stretching down
            // the panel.
            editorPanel.add(editor, BorderLayout.NORTH);
        } else {
            editor = null;
        }
        // Components were swapped after the panel was shown, so layout and painting are redone.
        editorPanel.revalidate();
        editorPanel.repaint();
    }

    private class ElementTableModel extends AbstractTableModel {
        @Override
        public int getRowCount() {
            return elements.size();
        }

        @Override
        public int getColumnCount() {
            return 1;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // The cell value is the element itself; the renderer from createRenderer decides how
            // it is shown.
            return elements.get(rowIndex);
        }
    }
}
