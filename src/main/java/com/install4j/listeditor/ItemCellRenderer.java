/*
 * Renders list items as centered labels with the text below the icon, framed by a fixed padding
 * border. The panel calls setDropTarget during a drag, and the marked item then gets a border with
 * a drop line instead. The border is applied during styling and again after the base render pass.
 * idLabel builds a gray id suffix for subclasses, and limitWidth lets them cap the cell width.
 */
package com.install4j.listeditor;

import com.welneria.internal.gui.BorderUtil;
import com.install4j.config.ConfigDefaults;
import com.install4j.config.CustomizableConfigItem;
import com.install4j.runtime.beans.LazyUiManagerColor;
import com.install4j.build.Messages2;
import com.jidesoft.list.StyledListCellRenderer;
import com.jidesoft.swing.PartialLineBorder;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JList;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import org.jetbrains.annotations.NotNull;

public abstract class ItemCellRenderer extends StyledListCellRenderer {
    private static final javax.swing.border.Border PLAIN_BORDER = BorderUtil.createBorder(8, 8, 8, 8);
    private static final CompoundBorder DROP_BORDER_WIDE = createDropBorder(8);
    private static final CompoundBorder DROP_BORDER_NARROW = createDropBorder(4);

    @NotNull
    private static CompoundBorder createDropBorder(final int lineInset) {
        // With lineInset 8 the padding is 8 top, 6 left, 8 bottom and 8 right; with lineInset 4 it
        // is 8, 8, 8 and 6, so the side given 6 plus the line's thickness of 2 keeps the 8 of
        // PLAIN_BORDER.
        return new CompoundBorder(new PartialLineBorder(new LazyUiManagerColor("Tree.dropLineColor"), 2, lineInset), new EmptyBorder(8, lineInset == 8 ? 6 : 8, 8, lineInset == 4 ? 6 : 8));
    }


    public ItemCellRenderer(ItemListPanel panel) {
        this.panel = panel;
        defaultBorder = PLAIN_BORDER;
        setVerticalTextPosition(SwingConstants.BOTTOM);
        setHorizontalTextPosition(SwingConstants.CENTER);
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    private ItemListPanel panel;
    private Border defaultBorder;
    /**
     * The item that currently carries the drop line, or null while no drag is over the list.
     */
    private Object dropValue;
    private boolean dropAtStart;

    @Override
    protected void customizeStyledLabel(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        clearStyleRanges();
        updateBorder(value);
        // Only selected cells paint a background; unselected cells let the list show through.
        setOpaque(isSelected);
        // The renderer is reused for every cell, so a cap set by limitWidth for an earlier cell is
        // cleared here.
        setPreferredSize(null);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // Re-applied after the base pass, so the drop or plain border is the one the returned
        // component finally has.
        updateBorder(value);
        return this;
    }

    private void updateBorder(Object value) {
        // Matched by identity, not equals. dropAtStart (a drop before the first item) picks the
        // 8-inset border; every other drop position uses the 4-inset one.
        Border border = dropValue != null && value == dropValue ? (dropAtStart ? DROP_BORDER_WIDE : DROP_BORDER_NARROW) : defaultBorder;
        setBorder(border);
    }

    public void setDropTarget(Object value, boolean dropAtStart) {
        this.dropValue = value;
        this.dropAtStart = dropAtStart;
    }

    protected String idLabel(Object value) {
        // With a null panel the id suffix is always built; otherwise it is built only when the
        // show-ids setting is on.
        if (panel != null && !ConfigDefaults.getInstance().isShowIds()) {
            return "";
        }
        // value must be a CustomizableConfigItem. The ":f:(128,128,128)" part styles the braced
        // text with a gray foreground.
        return " {" + Messages2.messageRef("common.item.id.label", ((CustomizableConfigItem) value).getDisplayedId()) + ":f:(128,128,128)}";
    }

    // Caps the preferred width at half the list width.
    protected void limitWidth() {
        if (panel == null) {
            return;
        }
        Dimension preferredSize = getPreferredSize();
        // For example, a list 404 wide gives maxWidth 200, so a preferred width of 250 becomes
        // 200; before layout the width is small, maxWidth is at most 0, and nothing is capped.
        int maxWidth = (panel.getList().getWidth() - 4) / 2;
        if (preferredSize.width > maxWidth && maxWidth > 0) {
            preferredSize.width = maxWidth;
            setPreferredSize(preferredSize);
        }
    }


}
