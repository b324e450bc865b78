/*
 * Handles tree-table transfers of form component configs using the form component data flavor.
 * Each created row gets its group members added recursively and is then repainted. After a
 * transfer, references among the copied configs are rewritten from their original ids to the ids
 * the copies now carry.
 */
package com.install4j.formcomponents;

import com.install4j.ide.views.beans.common.TreeRowUtil;

import com.install4j.ide.views.beans.common.BaseTreeTransferHandler;
import com.install4j.beancatalog.ConfigModifier;
import com.install4j.beancatalog.ConfigTableRow;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.BeanGroupConfig;
import com.install4j.config.application.BeanType;
import com.install4j.config.application.ReferenceConfig;
import com.jidesoft.grid.ExpandableRow;

import java.awt.datatransfer.DataFlavor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormComponentTransferHandler extends BaseTreeTransferHandler<FormComponentSelector> {

    public FormComponentTransferHandler(FormComponentSelector selector) {
        super(selector);
    }

    @Override
    protected DataFlavor[] getTransferFlavors() {
        return new DataFlavor[] {BeanType.FORM_COMPONENT.getDataFlavor()};
    }

    @Override
    protected ConfigTableRow createRow(BeanConfig2 config, ExpandableRow parent, ConfigModifier configModifier) {
        // The superclass may return null, in which case nothing more is done. Member rows of a
        // group are built with the same modifier. Then the table model is told that the row's
        // index was updated, so that row repaints.
        ConfigTableRow row = super.createRow(config, parent, configModifier);
        if (row != null) {
            if (config instanceof BeanGroupConfig) {
                for (BeanConfig2 beanConfig2 : ((BeanGroupConfig<?>) config).getBeanConfigs()) {
                    FormComponentRows.addRow(row, beanConfig2, configModifier);
                }
            }
            int rowIndex = owner.getTable().getRowIndex(row);
            owner.getTableModel().fireTableRowsUpdated(rowIndex, rowIndex);
        }
        return row;
    }

    @Override
    protected void postProcessRows(List<ConfigTableRow> childRows) {
        super.postProcessRows(childRows);
        linkReferences(childRows);
    }

    private void linkReferences(List<ConfigTableRow> childRows) {
        // This works in two passes. First every copied config in the tree, groups included, maps
        // its original id to its current id. Then each reference config updates its references
        // through that map. Example: a copy whose original id is a1 and new id is b7 adds the
        // entry a1 to b7.
        Map<String, String> map = new HashMap<>();
        collectIds(map, childRows);
        applyReferences(map, childRows);
    }

    private void collectIds(Map<String, String> map, List<ConfigTableRow> childRows) {
        for (ConfigTableRow row : childRows) {
            BeanConfig2 config = row.getConfig();
            // If two configs share an original id, the later one overwrites the earlier entry.
            map.put(config.getOriginalId(), config.getId());
            if (config instanceof BeanGroupConfig) {
                collectIds(map, TreeRowUtil.childRows(row));
            }
        }
    }

    private void applyReferences(Map<String, String> map, List<ConfigTableRow> childRows) {
        for (ConfigTableRow row : childRows) {
            BeanConfig2 config = row.getConfig();
            // Group configs are only descended into; updateReferences runs on reference configs
            // alone.
            if (config instanceof ReferenceConfig) {
                ((ReferenceConfig)config).updateReferences(map);
            } else if (config instanceof BeanGroupConfig) {
                applyReferences(map, TreeRowUtil.childRows(row));
            }
        }
    }
}
