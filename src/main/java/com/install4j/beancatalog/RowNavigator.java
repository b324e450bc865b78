package com.install4j.beancatalog;

import com.welneria.internal.gui.treetable.quicksearch.SearchDirection;
import com.jidesoft.grid.Expandable;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds the next or previous row of a bean selector that matches a condition, starting after the
 * selection and wrapping around at the end of the table. Rows of collapsed groups are searched
 * too; a hit in them is expanded into view.
 */
public class RowNavigator {

    @FunctionalInterface
    public interface Matcher {
        boolean matches(ConfigTableRow row);
    }

    private RowNavigator() {
    }

    @Nullable
    public static ConfigTableRow find(@NotNull BeanSelector selector, @NotNull SearchDirection direction, @NotNull Matcher matcher) {
        List<ConfigTableRow> rows = new ArrayList<>();
        collect(selector.getRootRow(), rows);
        if (rows.isEmpty()) {
            return null;
        }
        ConfigTableRow selected = selector.getSelectedRow();
        int start = selected == null ? -1 : rows.indexOf(selected);
        int count = rows.size();
        for (int step = 1; step <= count; step++) {
            int index;
            if (direction == SearchDirection.NEXT) {
                index = start < 0 ? step - 1 : (start + step) % count;
            } else {
                index = start < 0 ? count - step : ((start - step) % count + count) % count;
            }
            ConfigTableRow row = rows.get(index);
            if (matcher.matches(row)) {
                expandParents(row);
                return row;
            }
        }
        return null;
    }

    private static void collect(Expandable parent, List<ConfigTableRow> rows) {
        for (Object child : parent.getChildren()) {
            if (child instanceof ConfigTableRow row) {
                rows.add(row);
                collect(row, rows);
            }
        }
    }

    private static void expandParents(ConfigTableRow row) {
        Expandable parent = row.getParent();
        while (parent instanceof ConfigTableRow parentRow) {
            parentRow.setExpanded(true);
            parent = parentRow.getParent();
        }
    }
}
