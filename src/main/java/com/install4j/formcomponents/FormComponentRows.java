/*
 * Static helpers that turn a config tree into table rows. Each config first goes through an
 * optional modifier. It then becomes a row, attached under a parent row or appended to a top-level
 * list, and group configs recurse into their members.
 */
package com.install4j.formcomponents;

import com.install4j.beancatalog.ConfigModifier;
import com.install4j.beancatalog.ConfigTableRow;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.BeanGroupConfig;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class FormComponentRows {
    private FormComponentRows() {
    }

    public static void addRow(ConfigTableRow parent, BeanConfig2 beanConfig, @Nullable ConfigModifier configModifier) {
        addRow(parent, beanConfig, null, configModifier);
    }

    public static void addRow(ConfigTableRow parent, BeanConfig2 beanConfig, List<ConfigTableRow> rows) {
        addRow(parent, beanConfig, rows, null);
    }

    /**
     * Only one target is used: a non-null parent takes the row, otherwise rows receives it, so a
     * null parent needs a non-null list. Group members are added under the new child with the same
     * modifier, so the list argument is not needed for them.
     */
    public static void addRow(ConfigTableRow parent, BeanConfig2 beanConfig, List<ConfigTableRow> rows, @Nullable ConfigModifier configModifier) {
        if (configModifier != null) {
            configModifier.modify(beanConfig);
        }
        ConfigTableRow child = new ConfigTableRow(beanConfig);
        if (parent != null) {
            parent.addChild(child);
        } else {
            rows.add(child);
        }
        if (beanConfig instanceof BeanGroupConfig) {
            for (BeanConfig2 config : ((BeanGroupConfig<?>) beanConfig).getBeanConfigs()) {
                addRow(child, config, configModifier);
            }
        }
    }

}
