package com.welneria.codeeditor.script.popup;

import com.welneria.codeeditor.editor.CodeEditorPanel;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

/**
 * A list shown below the caret of an editor. The editor keeps the focus; its key handler passes
 * navigation keys on to the popup.
 *
 * @param <T> the type of the list items
 */
public class ScrollingPopup<T> {
    private final CodeEditorPanel editor;
    private final DefaultListModel<T> model = new DefaultListModel<>();
    private final JList<T> list = new JList<>(model);
    private final JScrollPane scrollPane = new JScrollPane(list);
    private Popup popup;
    private int visibleRows = 12;

    public ScrollingPopup(CodeEditorPanel editor) {
        this.editor = editor;
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setFocusable(false);
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    acceptSelection();
                }
            }
        });
    }

    public CodeEditorPanel getEditor() {
        return editor;
    }

    protected JList<T> getList() {
        return list;
    }

    public void setVisibleRows(int visibleRows) {
        this.visibleRows = Math.max(1, visibleRows);
    }

    /**
     * Shows the items below the caret with the first one selected; no items close the popup.
     */
    public void showItems(List<? extends T> items) {
        model.clear();
        for (T item : items) {
            model.addElement(item);
        }
        if (items.isEmpty()) {
            closePopup();
            return;
        }
        list.setSelectedIndex(0);
        list.setVisibleRowCount(Math.min(visibleRows, items.size()));
        if (popup != null) {
            popup.hide();
        }
        Point location = caretLocation();
        popup = PopupFactory.getSharedInstance().getPopup(editor, scrollPane, location.x, location.y);
        popup.show();
    }

    private Point caretLocation() {
        Point point = new Point(0, 0);
        try {
            Rectangle caret = editor.getTextComponent().modelToView2D(editor.getCaretPosition()).getBounds();
            point = new Point(caret.x, caret.y + caret.height);
        } catch (BadLocationException | NullPointerException e) {
            // the editor is not laid out, so the popup goes to its top left corner
        }
        if (editor.getTextComponent().isShowing()) {
            SwingUtilities.convertPointToScreen(point, editor.getTextComponent());
        }
        return point;
    }

    public boolean isPopupVisible() {
        return popup != null;
    }

    public void closePopup() {
        if (popup != null) {
            popup.hide();
            popup = null;
        }
    }

    /**
     * Whether the popup leaves the navigation keys to the editor; true when it has no items.
     */
    public boolean isNavigationDisabled() {
        return model.isEmpty();
    }

    /**
     * Moves the selection for the up, down, page up, page down, home and end keys.
     */
    public void navigate(KeyStroke keyStroke) {
        int size = model.size();
        if (size == 0) {
            return;
        }
        int index = Math.max(0, list.getSelectedIndex());
        int page = Math.max(1, list.getVisibleRowCount() - 1);
        switch (keyStroke.getKeyCode()) {
            case KeyEvent.VK_DOWN -> index = (index + 1) % size;
            case KeyEvent.VK_UP -> index = (index - 1 + size) % size;
            case KeyEvent.VK_PAGE_DOWN -> index = Math.min(size - 1, index + page);
            case KeyEvent.VK_PAGE_UP -> index = Math.max(0, index - page);
            case KeyEvent.VK_HOME -> index = 0;
            case KeyEvent.VK_END -> index = size - 1;
            default -> {
            }
        }
        list.setSelectedIndex(index);
        list.ensureIndexIsVisible(index);
    }

    public T getSelectedItem() {
        return list.getSelectedValue();
    }

    /**
     * Accepts the selected item and closes the popup.
     *
     * @return whether an item was selected
     */
    public boolean acceptSelection() {
        T item = getSelectedItem();
        closePopup();
        if (item == null) {
            return false;
        }
        accept(item);
        return true;
    }

    /**
     * Does what choosing the item means; by default nothing beyond closing.
     */
    protected void accept(T item) {
    }
}
