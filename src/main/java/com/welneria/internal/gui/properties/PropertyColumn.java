/*
 * Lists the two columns of the property table, each holding one fixed column spec with its title,
 * String type and width. The order of the constants matters, because the ordinals are used as
 * column indexes elsewhere.
 */
package com.welneria.internal.gui.properties;

import static com.welneria.internal.gui.SwingMessages.getMessageRef;

import com.welneria.internal.gui.selector.table.ColumnSpec;
import com.welneria.internal.gui.selector.table.ColumnSpecProvider;

public enum PropertyColumn implements ColumnSpecProvider {
   /**
    * Ordinal 0. Not editable; width 150.
    */
   NAME(new ColumnSpec().setTitle(getMessageRef("name.column")).setColumnClass(String.class).setWidth(150)),
   /**
    * Ordinal 1, and the only editable column; width 300.
    */
   VALUE(new ColumnSpec().setTitle(getMessageRef("value.column")).setColumnClass(String.class).setWidth(300).setEditable(true));

   private final ColumnSpec columnSpec;
   
   private PropertyColumn(ColumnSpec columnSpec) {
      this.columnSpec = columnSpec;
   }

   @Override
   public ColumnSpec getColumnSpec() {
      return columnSpec;
   }
}
