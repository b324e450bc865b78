package com.welneria.internal.gui.list;

import javax.swing.ListCellRenderer;

/**
 * Cell renderer that a list selector installs on its list.
 */
@SuppressWarnings("rawtypes")
public interface ListRenderer extends ListCellRenderer {
}
