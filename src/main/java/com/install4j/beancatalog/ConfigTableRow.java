package com.install4j.beancatalog;

import com.install4j.config.application.BeanConfig2;
import com.welneria.internal.gui.selector.table.TableRow;
import com.jidesoft.grid.Expandable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A row of a bean tree: one bean config (application, screen, action, group, link, form component
 * or style) with the rows of its children. A read-only row, such as the startup sequence or an
 * application that every project has, keeps its place: it cannot be renamed, disabled, grouped or
 * removed.
 */
public class ConfigTableRow extends TableRow<BeanSelectorColumn> {
    private final BeanConfig2 config;
    private final boolean readOnly;

    public ConfigTableRow(@NotNull BeanConfig2 config) {
        this(config, false, false);
    }

    public ConfigTableRow(@NotNull BeanConfig2 config, boolean readOnly, boolean expanded) {
        this.config = config;
        this.readOnly = readOnly;
        setExpanded(expanded);
    }

    @NotNull
    public BeanConfig2 getConfig() {
        return config;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Whether the name and id of the row may be edited.
     */
    public boolean isEditEnabled() {
        return !readOnly;
    }

    /**
     * Whether the row stays out of enabling and disabling: a read-only row is always part of the
     * installer.
     */
    public boolean isHiddenRow() {
        return readOnly;
    }

    /**
     * The row after this one under the same parent, null for the last child or a row without a
     * parent.
     */
    @Nullable
    public Object getNextSibling() {
        Expandable parent = getParent();
        if (parent == null) {
            return null;
        }
        int index = parent.getChildIndex(this);
        return index >= 0 && index + 1 < parent.getChildrenCount() ? parent.getChildAt(index + 1) : null;
    }

    @Override
    protected Class<BeanSelectorColumn> getColumnClass() {
        return BeanSelectorColumn.class;
    }

    @Override
    protected Object getValueAt(BeanSelectorColumn column) {
        return this;
    }

    @Override
    public String toString() {
        return config.toString();
    }
}
