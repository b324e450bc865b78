/*
 * Defines the title and width of each JDK table column as a String column spec marked editable;
 * the order of the constants matters because DefaultJdkPanel looks columns up by position in
 * values().
 */
package com.welneria.codeeditor.jdk;

import com.welneria.codeeditor.EditorMessages;
import com.welneria.internal.gui.selector.table.ColumnSpec;

/**
 * The columns of the JDK configuration table.
 */
public enum JdkColumn {
    NAME(EditorMessages.message("jdk.column.name", "Name"), 150),
    JAVA_HOME(EditorMessages.message("jdk.column.java.home", "Java Home"), 250),
    JAVADOC_DIRECTORY(EditorMessages.message("jdk.column.javadoc.directory", "Javadoc Directory"), 200);

    private final ColumnSpec columnSpec;

    JdkColumn(String title, int width) {
        columnSpec = new ColumnSpec().setTitle(title).setWidth(width).setColumnClass(String.class).setEditable(true);
    }

    public ColumnSpec getColumnSpec() {
        return columnSpec;
    }
}
