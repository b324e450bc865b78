/*
 * A property-table cell editor whose combo box opens a dialog of type T instead of a dropdown. The
 * dialog opens from the popup button, from a shortcut key in the text field, or from showDialog.
 * getTableCellEditorComponent must run first, because it records the edited property and the
 * owning panel. openDialog later fetches one dialog per owner from the subclass's cache and passes
 * it the property and the current value. It shows the dialog with auto-saving switched on and
 * writes the result back unless the dialog was canceled. In non-editable mode the text field shows
 * a display form of the value while keeping the raw value, and accepting the dialog ends the cell
 * edit.
 */
package com.install4j.bean.property.editor;

import com.welneria.internal.gui.KeyStrokeText;
import com.welneria.internal.gui.BaseDialog;
import com.welneria.internal.gui.PopupButton;
import com.welneria.internal.gui.table.EditorTexts;
import com.welneria.internal.gui.table.TextFieldSupport;
import com.install4j.build.Messages2;
import com.install4j.beancatalog.BasePanel;
import com.jidesoft.combobox.AbstractComboBox;
import com.jidesoft.combobox.MultilineStringComboBox;
import com.jidesoft.combobox.PopupPanel;
import com.jidesoft.grid.AbstractComboBoxCellEditor;
import com.jidesoft.grid.ContextSensitiveCellEditor;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTable;
import com.jidesoft.grid.PropertyTableModel;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.WeakHashMap;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Extends {@link AbstractComboBoxCellEditor} with a combo box whose popup button opens a dialog instead of a popup.
 *
 * @param <T> The type of dialog to be used
 */
public abstract class ComboDialogCellEditor<T extends BaseDialog & PropertyValueEditor> extends AbstractComboBoxCellEditor {
    /**
     * The shortcut that opens the dialog when the combo box is not editable.
     */
    private static final KeyStroke spaceKeyStroke = KeyStroke.getKeyStroke(' ');
    /**
     * The shortcut used when the combo box is editable, where Space is ordinary text input.
     */
    private static final KeyStroke editKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.ALT_DOWN_MASK);

    /**
     * The key for the dialog cache and the frame whose auto-saving is toggled. It is replaced on
     * each edit when the table is an InputModePropertyTable.
     */
    private BasePanel owner;
    private boolean editable;
    /**
     * Null until getTableCellEditorComponent has run once; openDialog hands it to the dialog.
     */
    private Property property;

    protected ComboDialogCellEditor(BasePanel owner, boolean editable) {
        this.owner = owner;
        this.editable = editable;
        // The combo box must exist before customizeAbstractComboBox and setEditable act on it.
        _comboBox = createAbstractComboBox();
        customizeAbstractComboBox();
        _comboBox.setEditable(editable);
    }

    protected abstract WeakHashMap<BasePanel, T> editorCache();

    protected abstract T createDialog();

    public AbstractComboBox createAbstractComboBox() {
        return new DialogComboBox();
    }

    protected BasePanel getOwner() {
        return owner;
    }

    protected Property getProperty() {
        return property;
    }

    protected T getDialog() {
        // Creates the dialog only on the first request for this owner, and later calls reuse it.
        // Because the cache is a WeakHashMap, an entry can disappear once its owner panel is no
        // longer strongly reachable.
        return editorCache().computeIfAbsent(owner, k -> createDialog());
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // Assumes the table model is a PropertyTableModel; any other model fails this cast.
        property = ((PropertyTableModel<?>) table.getModel()).getPropertyAt(row);
        // The editors are registered for all bean sheets, so the dialog belongs to the sheet whose
        // table is edited.
        if (table instanceof InputModePropertyTable propertyTable) {
            owner = propertyTable.getBeanHolder().getOwner();
        }
        // Sets the combo box type from the property, so the value is handled as that property's
        // class.
        _comboBox.setType(property.getType());
        _comboBox.setSelectedItem(value);
        _comboBox.setBorder(BorderFactory.createEmptyBorder());
        return super.getTableCellEditorComponent(table, value, isSelected, row, column);
    }

    public void showDialog() {
        openDialog(_comboBox);
    }

    private void openDialog(AbstractComboBox comboBox) {
        // Deferred to the event queue, so the dialog opens only after the triggering key or mouse
        // event has been fully processed.
        EventQueue.invokeLater(() -> {
            T dialog = getDialog();
            dialog.setProperty(property);
            // Commits typed text first, so the dialog starts from what the user entered rather
            // than the last committed item.
            comboBox.commitEdit();
            dialog.setValue(comboBox.getSelectedItem());
            onDialogCreated(dialog);
            // Auto-saving stays on only while the dialog is showing; the finally block switches it
            // off even if showing throws.
            owner.getFrame().setAutoSaving(true);
            // Looked up before the dialog is shown and used afterwards to give focus back to the
            // table. It is null when the combo box is not inside a PropertyTable.
            PropertyTable propertyTable = (PropertyTable) SwingUtilities
                    .getAncestorOfClass(PropertyTable.class, _comboBox);

            try {
                dialog.setVisible(true);
            } finally {
                owner.getFrame().setAutoSaving(false);
            }

            // The result is read right after setVisible returns. A canceled dialog leaves the cell
            // value unchanged.
            if (!dialog.isCanceled()) {
                comboBox.setSelectedItem(dialog.getValue());
                // For non-editable cells the accepted value ends the edit at once. Editable cells
                // stay in edit mode so the text can still be changed.
                if (!editable) {
                    stopCellEditing();
                    if (propertyTable != null) {
                        propertyTable.requestFocus();
                    }
                }
            }
        });
    }

    /**
     * Hook for subclasses, called after the property and value are set and before the dialog is
     * shown; it does nothing by default.
     */
    protected void onDialogCreated(T dialog) {

    }

    private class DialogComboBox extends MultilineStringComboBox {
        /**
         * The raw value for non-editable mode, because the field itself then holds only the
         * display text.
         */
        private String lastValue;

        private DialogComboBox() {
            super();
            // The tooltip appends the active shortcut: Alt+E when editable and Space otherwise.
            _popupButton.setToolTipText(Messages2.messageRef("common.word.edit") +
                    KeyStrokeText.format(getShortcut()));
            ((JComponent) _editor).setBorder(ContextSensitiveCellEditor.DEFAULT_CELL_EDITOR_BORDER);
        }

        @Override
        protected void showPopupPanel() {
            openDialog(this);
        }

        @Override
        public PopupPanel createPopupComponent() {
            // No popup panel exists, since showPopupPanel opens the dialog instead.
            return null;
        }

        @Override
        protected JTextField createTextField() {
            return TextFieldSupport.decorate(super.createTextField());
        }

        @Override
        public EditorComponent createEditorComponent() {
            AbstractComboBox.EditorComponent editorComponent = new DefaultTextFieldEditorComponent(this, String.class) {
                @Override
                public void setText(String text) {
                    // Editable fields show the raw text; non-editable ones show EditorTexts'
                    // display form and keep the raw text for getText.
                    if (editable) {
                        super.setText(text);
                    } else {
                        // the non-editable field shows a display form, the original value is kept separately
                        super.setText(EditorTexts.toDisplayText(text));
                        lastValue = text;
                    }
                }

                @Override
                public String getText() {
                    // In non-editable mode the stored raw value is returned, never the display
                    // text in the field.
                    return editable ? super.getText() : lastValue;
                }
            };
            JComponent editorJComponent = (JComponent) editorComponent.getEditorComponent();
            // A fresh Object key cannot collide with any other binding in the input or action
            // maps.
            Object key = new Object();
            editorJComponent.getInputMap(JComponent.WHEN_FOCUSED).put(getShortcut(), key);
            editorJComponent.getActionMap().put(key, new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    openDialog(DialogComboBox.this);
                }
            });

            return editorComponent;
        }

        @Override
        public AbstractButton createButtonComponent() {
            JButton button = new PopupButton();
            button.setToolTipText(Messages2.message("propertyEditor.showEditor.tooltip", "Show editor [Space]"));
            return button;
        }

        private KeyStroke getShortcut() {
            return editable ? editKeyStroke : spaceKeyStroke;
        }
    }
}
