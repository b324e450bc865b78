/*
 * Handles drag and drop for the bean panel. Transfer data uses the data flavor of the editor's
 * element type. When a dropped config is a group, rows for its nested configs are added below the
 * new row, and the table is then told that this one row changed.
 */
package com.install4j.defaultbeans.gui;

import com.install4j.ide.views.beans.common.BaseTreeTransferHandler;
import com.install4j.beancatalog.ConfigModifier;
import com.install4j.beancatalog.ConfigTableRow;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.BeanGroupConfig;
import com.jidesoft.grid.ExpandableRow;

import java.awt.datatransfer.DataFlavor;

public class DefaultBeanNodeFactory extends BaseTreeTransferHandler<DefaultBeanPanel> {
    public DefaultBeanNodeFactory(DefaultBeanPanel owner) {
        super(owner);
    }

    @Override
    protected DataFlavor[] getTransferFlavors() {
        return new DataFlavor[]{owner.getEditor().getElementType().getDataFlavor()};
    }

    @Override
    protected ConfigTableRow createRow(BeanConfig2 bean, ExpandableRow parent, ConfigModifier modifier) {
        // The superclass may return null; nothing further is done then.
        ConfigTableRow row = super.createRow(bean, parent, modifier);
        if(row != null) {
            if(bean instanceof BeanGroupConfig) {
                for (BeanConfig2 beanConfig : ((BeanGroupConfig<?>)bean).getBeanConfigs()) {
                    // Nested rows go through BeanTreeBuilder with the same modifier, so children
                    // are modified in the same way as the dropped group.
                    BeanTreeBuilder.addNode(row, beanConfig, modifier);
                }
            }
            // The index is looked up after the children are attached, and only that single row is
            // reported as updated.
            int rowIndex = owner.getTable().getRowIndex(row);
            owner.getTableModel().fireTableRowsUpdated(rowIndex, rowIndex);
        }
        return row;
    }
}
