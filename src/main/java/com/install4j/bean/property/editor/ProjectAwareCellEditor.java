/*
 * Text cell editor for project-aware values that offers no runtime, i18n or environment variable
 * menus. On each edit it wraps its field with a VmParametersField and attaches file chooser
 * support from FileChooserDialogs.
 */
package com.install4j.bean.property.editor;

import com.welneria.internal.gui.FileChooserDialogs;
import com.install4j.build.ProjectFrame;
import com.install4j.launcher4.VmParametersField;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;

public class ProjectAwareCellEditor extends TextVariableCellEditor {
    private ProjectFrame project;

    public ProjectAwareCellEditor(Class cls, ProjectFrame project) {
        // The three false flags turn off runtime, i18n and environment variable menus for this
        // editor.
        super(cls, project, false, false, false);
        this.project = project;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        JComponent editor = (JComponent) super.getTableCellEditorComponent(table, value, isSelected, row, column);
        // A new VmParametersField is built on every edit around the shared text field. It reads
        // the project through a supplier.
        VmParametersField vmParametersField = new VmParametersField(_textField, () -> project);

        return FileChooserDialogs.attach(editor, vmParametersField);
    }
}
