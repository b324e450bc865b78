/*
 * Text cell editor for installer variable names whose committed value is trimmed and whose
 * variable menu is limited by client properties on the text field.
 */
package com.install4j.bean.property.editor;

import com.install4j.entry.TableContext;

import javax.swing.JTextField;

public class InstallerVariableCellEditor extends TextVariableCellEditor {
    public InstallerVariableCellEditor(TableContext textFieldDecorator) {
        super(textFieldDecorator);
    }

    @Override
    public Object getCellEditorValue() {
        // Trimming keeps leading and trailing spaces out of the stored name, so "  myVar " is
        // committed as "myVar".
        return super.getCellEditorValue().toString().trim();
    }

    @Override
    protected void applyVariableMenus(JTextField textField) {
        // Base flags are applied first and these three are added on top.
        super.applyVariableMenus(textField);
        textField.putClientProperty("hideSystemVariables", Boolean.TRUE);
        textField.putClientProperty("replaceAll", Boolean.TRUE);
        textField.putClientProperty("installerVariableName", Boolean.TRUE);
    }

}
