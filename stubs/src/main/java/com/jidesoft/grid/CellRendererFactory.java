/*
 * Stand-in for the commercial JIDE grid class com.jidesoft.grid.CellRendererFactory: only the
 * members this project calls.
 */
package com.jidesoft.grid;

import javax.swing.table.TableCellRenderer;

/**
 * Creates the cell renderer for a type and context.
 */
@FunctionalInterface
public interface CellRendererFactory {
    TableCellRenderer create();
}
