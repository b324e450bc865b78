/*
 * Draws an enum value in a table cell as styled text with an optional icon, building the label the
 * same way as the drop-down in EnumComboCellEditor. After the label is built, colours, font and
 * border are applied from the cell's selection and focus state. The border is copied from a
 * private ContextSensitiveCellRenderer drawn for the same cell.
 */
package com.install4j.bean.property.editor;

import com.install4j.ide.gui.beans.editors.ChoiceLabelProvider;
import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.renderer.StyledTableRenderer;
import com.jidesoft.converter.EnumConverter;
import com.jidesoft.grid.ContextSensitiveCellRenderer;
import com.jidesoft.swing.StyledLabelBuilder;

import java.util.Collections;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTable;

public class EnumTableCellRenderer extends StyledTableRenderer {

    private EnumConverter converter;
    private ChoiceLabelProvider formatter;
    private Map<Object, Icon> iconMap;
    private ContextSensitiveCellRenderer contextRenderer;

    public EnumTableCellRenderer(EnumConverter converter) {
        this(converter, null);
    }

    public EnumTableCellRenderer(EnumConverter converter, ChoiceLabelProvider formatter) {
        // Unlike the combo editor, this form passes an empty map rather than null; in both cases
        // no icon is set.
        this(converter, Collections.<Object, Icon>emptyMap(), formatter);
    }

    public EnumTableCellRenderer(EnumConverter converter, Map<Object, Icon> iconMap, ChoiceLabelProvider formatter) {
        this.iconMap = iconMap;
        this.converter = converter;
        this.formatter = formatter;
        contextRenderer = new ContextSensitiveCellRenderer();
    }

    @Override
    protected void customizeStyledLabel(JTable table, Object value, boolean isSelected, boolean cellHasFocus, int row, int column) {
        // The same renderer paints every cell, so style ranges from the last cell are removed
        // before new text is set.
        clearStyleRanges();
        String s = converter.toString(value, converter.getContext());

        boolean formatted = false;

        if (formatter != null) {
            s = formatter.decorateLabel(value, s);
            formatted = formatter.isMarkupEnabled();
        }

        if (formatted && s != null) {
            StyledLabelBuilder.setStyledText(this, s);
        } else {
            setText(s);
        }

        if (iconMap != null && !iconMap.isEmpty()) {
            Icon icon = iconMap.get(value);
            if (icon == null) {
                icon = BorderUtil.BLANK_ICON;
            }
            setIcon(icon);
        }

        // Colours, font and border follow the selection and focus of this cell; opacity is
        // switched on afterwards so the installed background is actually painted.
        ContextSensitiveCellRenderer.installColorFontAndBorder(table, this, isSelected, cellHasFocus, row, column);
        setOpaque(true);
        // The border is borrowed by rendering an empty string through contextRenderer with the
        // same selection, focus, row and column, so it matches what that renderer would draw for
        // this cell.
        setBorder(((JComponent)contextRenderer.getTableCellRendererComponent(table, "", isSelected, cellHasFocus, row, column)).getBorder());
    }

}
