/*
 * Adds an icon button beside a text field that opens a multi-line string editor on the field's
 * text, reachable by click or by the Alt+L shortcut registered on the field. After OK, the text
 * goes back into the field, through setValue for a BoundTextField, and an enclosing table cell
 * editor or ConfigScreen is told to finish editing. The nested dialog refuses text with line
 * breaks, so the field stays single-line.
 */
package com.install4j.c.e.dialogs;

import com.welneria.codeeditor.editor.CodeEditorDialog;
import com.welneria.codeeditor.editor.CodeEditorPanel;
import com.welneria.internal.gui.IconButton;
import com.welneria.internal.gui.KeyStrokeText;
import com.install4j.AppUi;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.ui.sections.ConfigScreen;
import com.install4j.bean.property.editor.TextEditorOwner;
import com.install4j.bean.property.editor.PropertyStringEditor;
import com.install4j.undo.BoundTextField;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

public abstract class DialogEditableTextField extends IconButton implements TextEditorOwner {

    /**
     * Alt+L, used both to register the shortcut and to build the tooltip suffix.
     */
    private static final KeyStroke KEY_STROKE = KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.ALT_DOWN_MASK);
    private JTextField textField;
    private FrameProvider parentPanel;

    public DialogEditableTextField(JTextField textField, FrameProvider parentPanel) {
        this.textField = textField;
        this.parentPanel = parentPanel;
        addActionListener((actionEvent -> openEditDialog()));
        // The shortcut calls fireActionPerformed, so it reaches the same listener as a click and
        // opens the same dialog.
        KeyStrokeText.registerShortcut(0, this, textField, (e) -> fireActionPerformed(e), KEY_STROKE.getKeyCode(), KEY_STROKE.getModifiers());
        setToolTipText(Messages2.message("singleLineEditor.edit.tooltip", "Edit in dialog") + KeyStrokeText.getDisplayText(KEY_STROKE));
    }

    private void openEditDialog() {
        // A new dialog is built for every edit and seeded with the field's current text.
        final EditDialog editDialog = new EditDialog(this, null);
        String currentValue = textField.getText();
        editDialog.setText(currentValue);
        editDialog.setVisible(true);
        if (!editDialog.isCanceled()) {
            String newValue = editDialog.getText();
            // A BoundTextField is updated through setValue, so the change passes through its
            // binding; plain fields just get setText.
            if (textField instanceof BoundTextField) {
                ((BoundTextField) textField).setValue(newValue);
            } else {
                textField.setText(newValue);
            }
            // Only reached after OK; a cancelled dialog leaves both the field and any table
            // editing untouched.
            refreshParentTable();
        }
    }

    @Override
    public ProjectFrame getFrame() {
        return parentPanel.getFrame();
    }

    /**
     * Defaults to null; EditDialog passes the result as the message argument of the line-break
     * warning, so subclasses can override it to supply that text.
     */
    protected String getErrorAnchor() {
        return null;
    }

    protected void refreshParentTable() {
        // Stopping the enclosing table's cell editor lets the table take the new value; with no
        // table, or no active cell editor, this step is skipped.
        JTable parentTable = (JTable) SwingUtilities.getAncestorOfClass(JTable.class, this);
        if (parentTable != null) {
            final TableCellEditor cellEditor = parentTable.getCellEditor();
            if (cellEditor != null) {
                cellEditor.stopCellEditing();
            }
        }
        // Special cases when not in table
        final ConfigScreen configScreen = (ConfigScreen) SwingUtilities.getAncestorOfClass(ConfigScreen.class, this);
        if (configScreen != null) {
            configScreen.finishEditing();
        }
    }

    /**
     * String editor dialog whose OK is refused while the text contains a line break.
     */
    private class EditDialog extends PropertyStringEditor {

        public EditDialog(TextEditorOwner component, String title) {
            super(component);
        }

        @Override
        protected void doOk() {
            // On a line break, a warning is shown, the caret moves just past the first newline and
            // the dialog stays open; e.g. "ab\ncd" puts the caret at index 3.
            if (getText().contains("\n")) {
                AppUi.showInfo(this, Messages2.message("singleLineEditor.lineBreaks.title",
                        "Line breaks are not allowed"), DialogEditableTextField.this.getErrorAnchor(), JOptionPane.WARNING_MESSAGE);
                final CodeEditorPanel editorPane = getPanel();
                editorPane.setCaretPosition(getText().indexOf("\n") + 1);
                editorPane.requestEditorFocus();
                return;
            }
            super.doOk();
        }
    }
}
