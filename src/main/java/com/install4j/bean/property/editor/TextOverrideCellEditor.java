/*
 * Text-mode editor for typed bean properties, letting a variable expression stand in for a value.
 * It edits the property as a string and puts the field in a panel. When ValueType knows the
 * property's type, a help label on the right explains the expected runtime value and how to leave
 * text mode. i18n variables are removed from the menu.
 */
package com.install4j.bean.property.editor;

import com.welneria.internal.gui.HelpLabel;
import com.welneria.internal.util.TextUtils;
import com.install4j.build.Messages2;
import com.install4j.beancatalog.BasePanel;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Arrays;
import java.util.stream.Collectors;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

public class TextOverrideCellEditor extends TextVariableCellEditor {

    public TextOverrideCellEditor(BasePanel owner) {
        // The owner's frame serves as the table context that decorates the text field.
        super(String.class, owner.getFrame());
    }

    @Override
    protected void applyVariableMenus(JTextField textField) {
        super.applyVariableMenus(textField);
        // Must follow the super call, which sets showI18nVariables to TRUE for this constructor
        // chain; this overwrites it with FALSE.
        textField.putClientProperty("showI18nVariables", Boolean.FALSE);
    }

    /**
     * The editor component in a panel, so that a help label can be put beside it.
     */
    private static JPanel createEditorPanel(Component editor) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);
        panel.add(editor, BorderLayout.CENTER);
        return panel;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        JPanel panel = createEditorPanel(super.getTableCellEditorComponent(table, value, isSelected, row, column));
        PropertyTableModel<?> tableModel = (PropertyTableModel<?>) table.getModel();
        Property property = tableModel.getPropertyAt(row);

        // forClass returns null for string-like types, so those properties get no help label.
        ValueTypeInfo valueTypeInfo = ValueType.forClass(property.getType());
        if (valueTypeInfo != null) {
            HelpLabel tooltip = new HelpLabel(Messages2
                    .buildHtml("textOverride.editor.tooltip", "In text mode, you can use variables to set the value of {0,comment:property type name} properties." +
                            "<p>The value of the expression at runtime must be {1,comment:value type description}</p>" +
                            "<p>To leave text mode, click on the property name and choose \"{2,comment:input mode switch action name}\" from the context menu.</p>")
                    .format(TextUtils.quote(valueTypeInfo.getDisplayName()),
                            substituteTypeTokens(valueTypeInfo.getDescription(), property.getType()),
                            InputModePropertyTable.InputMode.DIRECT.getSwitchActionText()), new JComponent[]{getTextField()});
            // install is called before the label is added beside the editor.
            tooltip.install();
            panel.add(tooltip, BorderLayout.EAST);
        }

        return panel;
    }

    private String substituteTypeTokens(String html, Class<?> type) {
        Object[] enumConstants = type.getEnumConstants();
        if (enumConstants != null) {
            html = html.replace("@VALUES@", Arrays.stream(enumConstants).map(p -> ((Enum<?>) p).name()).collect(Collectors.joining(",", "(", ")")));
        }
        return html.replace("@TYPE@", type.getCanonicalName());
    }
}
