package com.install4j.beancatalog;

import com.welneria.internal.gui.renderer.StyledTableRenderer;
import com.install4j.AppUi;
import com.install4j.build.Messages2;
import com.install4j.c.e.dialogs.IdVisibility;
import com.install4j.config.application.BeanConfig;
import com.install4j.config.application.BeanConfig2;
import com.install4j.runtime.beans.common.BeanIconHolder;
import com.jidesoft.swing.StyledLabelBuilder;

import javax.swing.JTable;

import org.jetbrains.annotations.NotNull;

/**
 * Renders a bean row as icon, label, details and optional id. The value is a {@link ConfigTableRow}
 * or a bean config. Subclasses give the icon and may add details after the label, such as the
 * number of beans in a group.
 */
public abstract class ScreenRenderer extends StyledTableRenderer {
    public static final BeanIconHolder brokenLinkIcon = AppUi.loadBeanIconHolder("link_broken.svg");

    private boolean largeIcons;
    private final IdVisibility idVisibility;

    protected ScreenRenderer(boolean largeIcons, @NotNull IdVisibility idVisibility) {
        this.largeIcons = largeIcons;
        this.idVisibility = idVisibility;
    }

    public void setLargeIcons(boolean largeIcons) {
        this.largeIcons = largeIcons;
    }

    public boolean isLargeIcons() {
        return largeIcons;
    }

    public IdVisibility getIdVisibility() {
        return idVisibility;
    }

    /**
     * The icon of the rendered bean.
     *
     * @param value the rendered value, a row or a config
     */
    public abstract BeanIconHolder getIcon(Object value, BeanConfig2 config);

    /**
     * Whether the bean is the fixed entry this renderer is made for, which is shown without an id.
     */
    protected boolean matches(BeanConfig2 config) {
        return false;
    }

    protected String getLabel(BeanConfig2 beanConfig) {
        return beanConfig.toString();
    }

    protected void renderLabel(StyledLabelBuilder labelBuilder, BeanConfig beanConfig) {
        labelBuilder.add(getLabel(beanConfig));
    }

    /**
     * Adds details after the label. A negative row index means the bean is not rendered in a
     * table row.
     */
    protected void renderDetails(StyledLabelBuilder labelBuilder, ConfigTableRow row, int rowIndex) {
    }

    @Override
    protected void customizeStyledLabel(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The component is reused for every cell, so the style ranges of the previous value go first.
        clearStyleRanges();
        ConfigTableRow tableRow = null;
        BeanConfig2 config = null;
        if (value instanceof ConfigTableRow) {
            tableRow = (ConfigTableRow)value;
            config = tableRow.getConfig();
        } else if (value instanceof BeanConfig2) {
            config = (BeanConfig2)value;
        }
        if (config == null) {
            setIcon(null);
            setText(value == null ? "" : value.toString());
            return;
        }
        StyledLabelBuilder labelBuilder = new StyledLabelBuilder();
        if (config instanceof BeanConfig) {
            renderLabel(labelBuilder, (BeanConfig)config);
        } else {
            labelBuilder.add(getLabel(config));
        }
        if (tableRow != null) {
            renderDetails(labelBuilder, tableRow, row);
        }
        if (idVisibility.isShowIds() && !matches(config)) {
            labelBuilder.add(" " + Messages2.messageRef("common.item.id.label", config.getDisplayedId()), IdVisibility.DEFAULT_COLOR);
        }
        labelBuilder.configure(this);
        setEnabled(config.isEnabled());
        BeanIconHolder icons = getIcon(value, config);
        setIcon(icons == null ? null : largeIcons ? icons.large() : icons.small());
    }
}
