package com.install4j.defaultbeans.gui;

import com.install4j.build.editor.beans.catalog.BeanNodeFactory;
import com.install4j.beancatalog.ConfigModifier;
import com.install4j.beancatalog.ConfigTableRow;
import com.install4j.config.application.BeanConfig;
import com.install4j.config.application.BeanGroupConfig;
import com.jidesoft.grid.ExpandableRow;

import java.awt.datatransfer.DataFlavor;

/**
 * Builds rows for one editor's beans and accepts transfers only of that editor's element type.
 */
public class DefaultBeanNodeFactory extends BeanNodeFactory<DefaultBeanPanel> {
    public DefaultBeanNodeFactory(DefaultBeanPanel owner) {
        super(owner);
    }

    @Override
    protected DataFlavor[] getDataFlavors() {
        // Only the element type's data flavor is accepted, so drops of other bean types are not
        // offered.
        return new DataFlavor[]{((DefaultBeanPanel)getOwner()).getEditor().getElementType().getDataFlavor()};
    }

    @Override
    protected ConfigTableRow createNode(BeanConfig bean, ExpandableRow parent, ConfigModifier modifier) {
        // The base may return null. In that case no children are added and no update is fired.
        ConfigTableRow row = super.createNode(bean, parent, modifier);
        if(row != null) {
            if(bean instanceof BeanGroupConfig) {
                // Adds the group's members as child rows, recursing into nested groups.
                for (BeanConfig beanConfig : ((BeanGroupConfig)bean).getBeanConfigs()) {
                    BeanTreeBuilder.addNode(row, beanConfig, modifier);
                }
            }
            // Tells the table model this row changed so it is repainted with its new children.
            int rowIndex = context.getTable().getRowIndex(row);
            context.getTableModel().fireTableRowsUpdated(rowIndex, rowIndex);
        }
        return row;
    }
}
