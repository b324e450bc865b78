package com.install4j.definition.tree;

import com.welneria.internal.gui.EditSession;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeCellEditor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Edits the name of a node of a definition tree in place. Before a new name is taken, the validator
 * of the {@link EditorSettings} checks it; it may correct the text or restore the old name.
 */
public class DefinitionTreeEditor extends DefaultTreeCellEditor implements EditSession {
    private final DefinitionTreeRenderer nodeRenderer;
    private final EditorSettings settings;
    private final JTextField textField;
    private Object originalValue;

    public DefinitionTreeEditor(DefinitionTreePanel panel, DefinitionTreeRenderer nodeRenderer, EditorSettings settings) {
        this(panel, nodeRenderer, settings, new JTextField());
    }

    private DefinitionTreeEditor(DefinitionTreePanel panel, DefinitionTreeRenderer nodeRenderer, EditorSettings settings, JTextField textField) {
        super(panel.getTree(), null, new DefaultCellEditor(textField));
        this.nodeRenderer = nodeRenderer;
        this.settings = settings;
        this.textField = textField;
        // Enter would stop the inner editor directly; it stops this editor, which checks the name.
        textField.removeActionListener(textField.getActionListeners()[0]);
        textField.addActionListener(e -> stopCellEditing());
    }

    public JTextField getTextField() {
        return textField;
    }

    public EditorSettings getSettings() {
        return settings;
    }

    @Override
    public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
        originalValue = value instanceof DefinitionNode node ? node.getName() : value;
        Component component = super.getTreeCellEditorComponent(tree, value, isSelected, expanded, leaf, row);
        if (value instanceof DefinitionNode node) {
            textField.setText(node.getName());
        }
        return component;
    }

    @Override
    public boolean stopCellEditing() {
        if (!settings.getValidator().validate(this, textField.getText(), originalValue)) {
            return false;
        }
        return super.stopCellEditing();
    }

    @Override
    public Object getCellEditorValue() {
        return textField.getText();
    }

    @Override
    public void setText(@NotNull String text) {
        textField.setText(text);
    }

    @Override
    public void restore(@Nullable Object value) {
        textField.setText(value != null ? value.toString() : "");
        cancelCellEditing();
    }

    /**
     * Updates the editor components after the look and feel has changed.
     */
    public void refreshUI() {
        SwingUtilities.updateComponentTreeUI(textField);
        SwingUtilities.updateComponentTreeUI(nodeRenderer);
    }

    /**
     * How names are edited: the validator that checks them, whether the whole name is selected when
     * editing starts, and whether the name can also be localized.
     */
    public static class EditorSettings {
        private final EditSession.Validator validator;
        private final boolean selectAll;
        private final boolean showI18n;

        public EditorSettings(EditSession.Validator validator, boolean selectAll, boolean showI18n) {
            this.validator = validator;
            this.selectAll = selectAll;
            this.showI18n = showI18n;
        }

        public EditSession.Validator getValidator() {
            return validator;
        }

        public boolean isSelectAll() {
            return selectAll;
        }

        public boolean isShowI18n() {
            return showI18n;
        }
    }
}
