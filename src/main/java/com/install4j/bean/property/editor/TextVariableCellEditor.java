/*
 * Text cell editor whose field offers variable insertion menus and, for file properties,
 * auto-completion. Which menus appear depends on constructor flags applied to the text field as
 * client properties. Each edit fetches the base text field, adds completions when the property's
 * editor context is an AbstractFileSpec, applies the menu flags, and returns the field decorated
 * by the TableContext.
 */
package com.install4j.bean.property.editor;

import com.welneria.internal.gui.table.TextFieldCellEditor;
import com.install4j.entry.TableContext;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;
import com.jidesoft.swing.AutoCompletion;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

public class TextVariableCellEditor extends TextFieldCellEditor {
    /**
     * Wraps the text field into the component that is actually returned for editing.
     */
    private TableContext textFieldDecorator;
    /**
     * Created at most once per editor, on the first edit of a property whose file spec returns
     * completions. Later edits keep it.
     */
    private AutoCompletion autoCompletion;
    private boolean showRuntimeVariables;
    private boolean showI18nVariables;
    private final boolean showEnvironmentVariables;
    private final boolean showFilePath;
    private final boolean showDirectoryPath;

    public TextVariableCellEditor(TableContext textFieldDecorator) {
        // Defaults to String values.
        this(String.class, textFieldDecorator);
    }

    public TextVariableCellEditor(Class type, TableContext textFieldDecorator) {
        // Default flags: runtime and i18n variables shown, environment variables hidden.
        this(type, textFieldDecorator, true, true, false);
    }

    public TextVariableCellEditor(Class type, TableContext textFieldDecorator, boolean showRuntimeVariables, boolean showI18nVariables, boolean showEnvironmentVariables) {
        // File and directory path insertion are off unless the full constructor is used.
        this(type, textFieldDecorator, showRuntimeVariables, showI18nVariables, showEnvironmentVariables, false, false);
    }

    public TextVariableCellEditor(Class type, TableContext textFieldDecorator, boolean showRuntimeVariables, boolean showI18nVariables, boolean showEnvironmentVariables, boolean showFilePath, boolean showDirectoryPath) {
        super(type);
        this.textFieldDecorator = textFieldDecorator;
        this.showRuntimeVariables = showRuntimeVariables;
        this.showI18nVariables = showI18nVariables;
        this.showEnvironmentVariables = showEnvironmentVariables;
        this.showFilePath = showFilePath;
        this.showDirectoryPath = showDirectoryPath;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // The base editor's component must be a JTextField for this cast to succeed.
        JTextField textField = (JTextField) super.getTableCellEditorComponent(table, value, isSelected, row, column);
        TableModel tableModel = table.getModel();
        // Auto-completion applies only in property tables, where the row maps to a Property.
        if (tableModel instanceof PropertyTableModel) {
            Property propertyAt = ((PropertyTableModel) tableModel).getPropertyAt(row);
            if (propertyAt.getEditorContext() instanceof AbstractFileSpec fileSpec) {
                String[] fileSuggestions = fileSpec.getCompletions();
                // Skipped when the spec offers no completions or an AutoCompletion already exists.
                if (fileSuggestions != null && autoCompletion == null) {
                    autoCompletion = new AutoCompletion(_textField, fileSuggestions);
                }
            }
        }
        applyVariableMenus(textField);
        // Marks the field's buttons as not focusable.
        textField.putClientProperty("buttonFocussable", Boolean.FALSE);
        // customizeEditor receives the decorated component, not the bare field.
        JComponent jComponent = textFieldDecorator.decorate(textField);
        customizeEditor(jComponent);
        return jComponent;
    }

    /**
     * Only sets flags to TRUE and never removes them. Subclasses call super first and then add or
     * overwrite flags.
     */
    protected void applyVariableMenus(JTextField textField) {
        if (showRuntimeVariables) {
            textField.putClientProperty("showInstallerRuntimeVariables", Boolean.TRUE);
        }
        if (showI18nVariables) {
            textField.putClientProperty("showI18nVariables", Boolean.TRUE);
        }
        if (showEnvironmentVariables) {
            textField.putClientProperty("environmentVariables", Boolean.TRUE);
        }
        if (showFilePath) {
            textField.putClientProperty("showInsertFilePath", Boolean.TRUE);
        }
        if (showDirectoryPath) {
            textField.putClientProperty("showInsertDirectoryPath", Boolean.TRUE);
        }
    }

    /**
     * Affects the flags applied on the next edit.
     */
    protected void setShowRuntimeVariables(boolean showRuntimeVariables) {
        this.showRuntimeVariables = showRuntimeVariables;
    }

    protected void setShowI18nVariables(boolean showI18nVariables) {
        this.showI18nVariables = showI18nVariables;
    }

}
