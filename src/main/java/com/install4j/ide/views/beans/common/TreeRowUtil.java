package com.install4j.ide.views.beans.common;

import com.install4j.beancatalog.ConfigTableRow;
import com.install4j.config.application.BeanGroupConfig;
import com.install4j.config.application.BeanType;
import com.jidesoft.grid.Expandable;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers for the rows of bean trees.
 */
public class TreeRowUtil {

    private TreeRowUtil() {
    }

    /**
     * The bean rows directly under the row, in order.
     */
    @NotNull
    public static List<ConfigTableRow> childRows(@NotNull Expandable row) {
        List<ConfigTableRow> rows = new ArrayList<>();
        for (Object child : row.getChildren()) {
            if (child instanceof ConfigTableRow) {
                rows.add((ConfigTableRow)child);
            }
        }
        return rows;
    }

    /**
     * The number of beans of the type under the row. Groups are not counted themselves, but the
     * beans in them are.
     */
    public static int countOfType(@NotNull Expandable row, BeanType type) {
        int count = 0;
        for (ConfigTableRow child : childRows(row)) {
            if (child.getConfig() instanceof BeanGroupConfig) {
                count += countOfType(child, type);
            } else if (child.getConfig().getConfigType() == type) {
                count++;
            }
        }
        return count;
    }

    /**
     * Whether both rows show the same bean.
     */
    public static boolean matchesRow(@Nullable ConfigTableRow row, @Nullable ConfigTableRow otherRow) {
        if (row == null || otherRow == null) {
            return false;
        }
        return row == otherRow || row.getConfig() == otherRow.getConfig();
    }
}
