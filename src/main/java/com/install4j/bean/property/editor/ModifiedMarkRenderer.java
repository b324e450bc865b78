/*
 * Name-column renderer that marks, with a small icon in the gutter, any property whose value
 * differs from its default. It also drops the leading icon for category and subcategory rows.
 */
package com.install4j.bean.property.editor;

import com.welneria.internal.gui.AppIcons;
import com.welneria.internal.gui.property.PropertyNameCellRenderer;
import com.welneria.internal.gui.property.SubcategoryProperty;
import com.install4j.beancatalog.DefaultValueProvider;
import com.jidesoft.grid.Property;
import com.jidesoft.icons.IconsFactory;

import java.awt.Graphics;

import javax.swing.Icon;

public class ModifiedMarkRenderer extends PropertyNameCellRenderer {
    private static Icon modifiedIcon = AppIcons.getIcon("modified.svg", 8);

    @Override
    protected void paintGutter(Graphics g, int markWidth) {
        super.paintGutter(g, markWidth);
        Property bp = getProperty();
        // Only editable properties that provide a default and differ from it get the mark.
        if (bp.isEditable() && (bp instanceof DefaultValueProvider) && !((DefaultValueProvider) bp).hasDefaultValue()) {
            // The icon is centred across 16 pixels, and its vertical position comes from
            // markWidth. For an icon 8 high, x is (16 - 8) / 2 = 4, and with markWidth 20, y is 20
            // - 4 - 8 = 8.
            modifiedIcon.paintIcon(this, g, (16 - modifiedIcon.getIconHeight()) / 2, markWidth - modifiedIcon.getIconHeight() / 2 - modifiedIcon.getIconHeight());
        }
    }

    @Override
    protected Icon getLeadingIcon() {
        Property property = getProperty();
        if (property.isCategoryRow() || property instanceof SubcategoryProperty) {
            return null;
        }
        // Every other row gets an empty icon in the leading slot.
        return IconsFactory.EMPTY_ICON;
    }
}
