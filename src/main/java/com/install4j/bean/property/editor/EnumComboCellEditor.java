/*
 * Edits an enum-valued table cell through a non-editable drop-down list whose rows are drawn by an
 * inner renderer. Each row's text comes from the cell editor's converter, can be rewritten and
 * marked up by an optional ChoiceLabelProvider, and can carry an icon looked up by the row's
 * value. The shorter constructors pass on to the three-argument one, where a missing map or
 * formatter is stored as null and turns that feature off.
 */
package com.install4j.bean.property.editor;

import com.install4j.ide.gui.beans.editors.ChoiceLabelProvider;
import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.GuiUtil;
import com.jidesoft.combobox.ListExComboBox;
import com.jidesoft.converter.EnumConverter;
import com.jidesoft.grid.EnumCellEditor;
import com.jidesoft.list.StyledListCellRenderer;
import com.jidesoft.swing.StyledLabelBuilder;

import java.util.Map;

import javax.swing.ComboBoxModel;
import javax.swing.Icon;
import javax.swing.JList;

public class EnumComboCellEditor extends EnumCellEditor {

    /**
     * Icons keyed by choice value; when this is null or empty, the renderer sets no icon on any
     * row.
     */
    private Map<Object, Icon> iconMap;
    private ChoiceLabelProvider formatter;

    public EnumComboCellEditor(EnumConverter converter) {
        this(converter, null);
    }

    public EnumComboCellEditor(EnumConverter converter, ChoiceLabelProvider formatter) {
        this(converter, null, formatter);
    }

    public EnumComboCellEditor(EnumConverter converter, Map<Object, Icon> iconMap, ChoiceLabelProvider formatter) {
        super(converter);
        this.iconMap = iconMap;
        this.formatter = formatter;
    }

    @Override
    protected ListExComboBox createListComboBox(ComboBoxModel model, Class type) {
        ListExComboBox comboBox = super.createListComboBox(model, type);
        comboBox.setEditable(false);
        // Turning editing off restricts input to the listed choices; the renderer replaces the one
        // the superclass installed.
        comboBox.setRenderer(new IconListCellRenderer());
        return comboBox;
    }

    private class IconListCellRenderer extends StyledListCellRenderer {

        private IconListCellRenderer() {
            setOpaque(true);
        }

        @Override
        protected void customizeStyledLabel(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // One renderer instance paints every row, so style ranges left over from the previous
            // row are cleared first.
            clearStyleRanges();
            String s = getConverter().toString(value, getConverterContext());

            boolean formatted = false;

            if (formatter != null) {
                s = formatter.decorateLabel(value, s);
                formatted = formatter.isMarkupEnabled();
            }

            // Markup is parsed only when the formatter enables it and there is text; otherwise the
            // text, even null, is set as plain text.
            if (formatted && s != null) {
                StyledLabelBuilder.setStyledText(this, s);
            } else {
                setText(s);
            }

            if (iconMap != null && !iconMap.isEmpty()) {
                Icon icon = iconMap.get(value);
                // A value without its own icon gets the blank icon, so once any icons are
                // configured every row shows one.
                if (icon == null) {
                    icon = BorderUtil.BLANK_ICON;
                }
                setIcon(icon);
            }
        }
    }
}
