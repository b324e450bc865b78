/*
 * Builds a tree of ConfigTableRow objects from a bean config, depth first, adding one child row
 * for each config nested in a group. An optional ConfigModifier is applied to each config before
 * its row is created.
 */
package com.install4j.defaultbeans.gui;

import com.install4j.beancatalog.ConfigModifier;
import com.install4j.beancatalog.ConfigTableRow;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.BeanGroupConfig;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class BeanTreeBuilder {
    private BeanTreeBuilder() {
    }

    public static void addNode(ConfigTableRow row, BeanConfig2 bean, @Nullable ConfigModifier modifier) {
        addNodeTree(row, bean, null, modifier);
    }

    public static void addNodeToList(ConfigTableRow row, BeanConfig2 bean, List<ConfigTableRow> list) {
        addNodeTree(row, bean, list, null);
    }

    /**
     * Either row or list must be non-null: with row null the new row goes into list, so both null
     * throws a NullPointerException. Only the top row reaches list. Example: group G holding beans
     * A and B with row null gives list one row G with children A and B.
     */
    public static void addNodeTree(ConfigTableRow row, BeanConfig2 bean, List<ConfigTableRow> list, @Nullable ConfigModifier modifier) {
        // The modifier is passed down through addNode, so nested configs are modified as well,
        // each before its row exists.
        if(modifier != null)
            modifier.modify(bean);
        ConfigTableRow childRow = new ConfigTableRow(bean);
        if(row != null)
            row.addChild(childRow);
        else
            list.add(childRow);
        if(bean instanceof BeanGroupConfig) {
            for (BeanConfig2 beanConfig : ((BeanGroupConfig<?>)bean).getBeanConfigs()) {
                addNode(childRow, beanConfig, modifier);
            }
        }
    }
}
