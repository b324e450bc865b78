/*
 * Stand-in for the commercial JIDE grid class com.jidesoft.grid.CellEditorFactory: only the
 * members this project calls.
 */
package com.jidesoft.grid;

import javax.swing.CellEditor;

/**
 * Creates a new cell editor each time one is needed.
 */
@FunctionalInterface
public interface CellEditorFactory {
    CellEditor create();
}
