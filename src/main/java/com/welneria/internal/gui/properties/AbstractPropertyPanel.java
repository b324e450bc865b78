/*
 * Base table panel for a fixed list of properties with two columns, name and value, where each
 * row's value may be overridden or reset to its default. A row counts as reset once its value is
 * set to null. Reset can be reached through the popup actions, the Space key, Alt+R inside the
 * editor, or a click on the inline "Reset" label that the value renderer draws for overridden
 * rows. The click test depends on resetButtonSize, which the renderer records the first time it
 * draws that label. Any change goes through modified, which refreshes action states and then
 * notifies the listener given to the constructor.
 */
package com.welneria.internal.gui.properties;

import static com.welneria.internal.gui.SwingMessages.getMessage;
import static com.welneria.internal.gui.SwingMessages.getMessageRef;

import com.welneria.internal.InstallerApplication2;
import com.welneria.internal.gui.ButtonFactory;
import com.welneria.internal.gui.ConfirmChoice;
import com.welneria.internal.gui.LocalizedAction;
import com.welneria.internal.gui.Theme;
import com.welneria.internal.gui.table.TextFieldCellEditor;
import com.welneria.internal.gui.menus.PopupMenuBuilder;
import com.welneria.internal.gui.selector.table.ColumnSpec;
import com.welneria.internal.gui.selector.table.ColumnSpecProvider;
import com.welneria.internal.gui.selector.table.SelectorTable;
import com.welneria.internal.gui.selector.table.SelectorTablePanel;
import com.welneria.internal.util.Modifiable;
import com.jidesoft.grid.ContextSensitiveCellRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/** 
 * A table panel for editing property values that can be
 * overridden and reset to their defaults.
 */
public abstract class AbstractPropertyPanel<R extends PropertyRow> extends SelectorTablePanel<R> {
   /**
    * Alt+R, bound to the inline reset button that the value editor shows for overridden rows.
    */
   public static final KeyStroke RESET_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.ALT_DOWN_MASK);
   
   /**
    * Told about every change that goes through modified, after the action states are refreshed.
    */
   private final Modifiable modificationListener;
   
   private EditAction editAction;
   private ResetToDefaultAction resetToDefaultAction;
   private ResetAllAction resetAllAction;
   /**
    * Null until the renderer first draws a reset label. While null, clicks on the value cell never
    * count as a reset.
    */
   private Dimension resetButtonSize;
   
   public AbstractPropertyPanel(Component parentComponent, Modifiable modificationListener) {
      super(parentComponent);
      this.modificationListener = modificationListener;
   }
   
   @Override
   public ColumnSpecProvider[] getColumnSpecsProviders() {
      return PropertyColumn.values();
   }
   
   /**
    * @return message confirming a reset to the default settings
    */
   @Nls
   @NotNull
   protected abstract String getResetConfirmMessage();
   
   /**
    * True only when the user picks YES; the message text comes from the subclass.
    */
   protected boolean confirmReset() {
      ConfirmChoice choice = InstallerApplication2.getInstance().selectOption(this,
                                                                              getMessageRef("confirm.reset.alert"),
                                                                              getResetConfirmMessage(),
                                                                              ConfirmChoice.YES, ConfirmChoice.NO,
                                                                              JOptionPane.QUESTION_MESSAGE);
      return choice.isConfirmed();
   }

   @Override
   protected boolean isAddSupported() {
      return false;
   }
   
   @Override
   protected boolean isRemoveSupported() {
      return false;
   }

   @Override
   protected boolean isReorderSupported() {
      return false;
   }

   @Override
   protected void setupActions() {
      // These fields are used by checkEnabledStatus and setupPopupMenu, which throw a
      // NullPointerException if they run before this method.
      super.setupActions();
      editAction = new EditAction();
      resetToDefaultAction = new ResetToDefaultAction();
      resetAllAction = new ResetAllAction();
   }
   
   @Override
   protected void setupPopupMenu(PopupMenuBuilder pmb) {
      super.setupPopupMenu(pmb);
      
      // All three actions go into the default section, after whatever the superclass adds.
      pmb.addItem(editAction, PopupMenuBuilder.DEFAULT_SECTION);
      pmb.addItem(resetToDefaultAction, PopupMenuBuilder.DEFAULT_SECTION);
      pmb.addItem(resetAllAction, PopupMenuBuilder.DEFAULT_SECTION);
   }
   
   @Override
   protected void setupEventHandlers() {
      super.setupEventHandlers();
      
      final SelectorTable table = getTable();

      // Keep the value column selected
      final int valueColumn = PropertyColumn.VALUE.ordinal();
      // Whenever the column selection changes, it is forced back to the value column alone, so
      // selection and keyboard focus stay on the editable cells.
      table.getColumnModel().getSelectionModel().addListSelectionListener(e -> {
         table.getColumnModel().getSelectionModel().setSelectionInterval(valueColumn, valueColumn);
      });
      
      table.addKeyListener(new KeyAdapter() {
         @Override
         public void keyPressed(KeyEvent event) {
            // getSelectedRow returns -1 when no row is selected, and then both keys are ignored.
            int rowIndex = table.getSelectedRow();
            if (rowIndex > -1) {
               int keyCode = event.getKeyCode();
               if (keyCode == KeyEvent.VK_ENTER) {
                  // Consuming the event stops the table's own Enter handling, which would
                  // otherwise move the selection to the next row after the edit starts.
                  table.editCellAt(rowIndex, valueColumn);
                  event.consume();
               } else if ((keyCode == KeyEvent.VK_SPACE)
                   && ((PropertyRow)getRowAt(rowIndex)).isOverridden()) {
                  // The check above looks only at the lead selected row, but every selected row is
                  // reset here. The Space event is not consumed.
                  resetSelectedValues();
               }
            }
         }
      });
   }
   
   @Override
   protected void checkEnabledStatus() {
      super.checkEnabledStatus();
      
      int[] selectedRows = getSelectedIndices();
      // True only for exactly one selected row that is overridden. With two overridden rows
      // selected it is false: Reset To Default is disabled and the edit action reads Override.
      boolean selectionIsOverridden = (selectedRows.length == 1)
                                  && ((PropertyRow)getRowAt(selectedRows[0])).isOverridden();
      editAction.updateLabel(selectionIsOverridden);
      resetToDefaultAction.setEnabled(selectionIsOverridden);
      // Enabled when any row is overridden, even if it is not selected.
      resetAllAction.setEnabled(hasOverriddenRow());
   }
   
   private boolean hasOverriddenRow() {
      // Linear scan that stops at the first overridden row.
      for (int r = 0, rowCount = getRowCount(); r < rowCount; ++r) {
         if (((PropertyRow)getRowAt(r)).isOverridden()) return true;
      }
      return false;
   }
   
   /**
    * @param column column index
    * @return name of the specified overridden column
    */
   @Override
   public String getOverriddenColumnName(int column) {
      // The column index is used as a PropertyColumn ordinal, so only 0 (name) and 1 (value) are
      // valid; any other index throws ArrayIndexOutOfBoundsException.
      return switch (PropertyColumn.values()[column]) {
         case NAME -> getNameColumnName();
         case VALUE -> getValueColumnName();
      };
   }

   /**
    * Subclass hook; the default returns null, as does the value-column hook below.
    */
   protected String getNameColumnName() {
      return null;
   }

   protected String getValueColumnName() {
      return null;
   }
   
   @Override
   protected boolean isTextFieldEditorsNeedDoubleClick() {
      return false;
   }
   
   @Override
   public boolean isDirectEditAction(int rowIndex, int columnIndex, MouseEvent e, Rectangle cellBounds) {
      // Only clicks on the value cell of an overridden row are checked, and only once the reset
      // label's size is known.
      if (columnIndex == PropertyColumn.VALUE.ordinal()) {
         if ((resetButtonSize != null) && ((PropertyRow)getRowAt(rowIndex)).isOverridden()) {
            // A click on the reset button resets the row
            int x = e.getPoint().x;
            // The label sits at the west edge, so the test is a strict x range from the cell's
            // left side. With cellBounds.x 150 and width 40, clicks at x 151 to 189 reset the row;
            // 150 and 190 do not.
            if ((x > cellBounds.x) && (x < (cellBounds.x + resetButtonSize.width))) {
               resetRow(rowIndex);
               return true;
            }
         }
      }
      return false;
   }
   
   @Override
   public void modified() {
      // Refreshing first means the listener sees the actions already updated for the change.
      checkEnabledStatus();
      modificationListener.modified();
   }
   
   @Override
   protected TableCellRenderer getCellRenderer(ColumnSpec columnSpec) {
      // Compared by identity, which works because each enum constant holds one ColumnSpec
      // instance.
      if (columnSpec == PropertyColumn.VALUE.getColumnSpec()) {
         return new ValueCellRenderer();
      }
      return super.getCellRenderer(columnSpec);
   }

   @Override
   protected TableCellEditor getCellEditor(ColumnSpec columnSpec) {
      if (columnSpec == PropertyColumn.VALUE.getColumnSpec()) {
         return createValueEditor();
      }
      return super.getCellEditor(columnSpec);
   }
   
   /**
    * Subclasses can supply another value editor; the default one adds the inline reset button.
    */
   protected TableCellEditor createValueEditor() {
      return new ValueCellEditor();
   }
   
   /**
    * Resets every selected row, one at a time, each with its own row-update event.
    */
   protected void resetSelectedValues() {
      int[] selectedRows = getSelectedIndices();
      for (int row : selectedRows) {
         resetRow(row);
      }
   }
   
   private void resetRow(int rowIndex) {
      // Ends any active edit before clearing the value, so the reset is the last write to the row.
      stopCellEditing();
      ((PropertyRow)getRowAt(rowIndex)).setValue(null);
      // Only this row's cells are told to redraw.
      getModel().fireTableRowsUpdated(rowIndex, rowIndex);
   }
   
   protected void addResetButton(int rowIndex, JTextField textField, JPanel panel) {
      // The button appears only for overridden rows, but it resets all selected rows, not just
      // rowIndex.
      if (((PropertyRow)getRowAt(rowIndex)).isOverridden()) {
         JComponent resetButton = ButtonFactory.create("Reset", textField, RESET_KEY,
                                                       "Reset the current value to its default",
                                                       e -> resetSelectedValues());
         panel.add(resetButton, BorderLayout.WEST);
      }
   }
   
   /**
    * Edits the current value.
    */
   public class EditAction extends LocalizedAction {
      /**
       * Constructs an action used to edit a value.
       */
      public EditAction() {
         // Starts with the Override label until checkEnabledStatus finds exactly one overridden
         // row selected.
         updateLabel(false);
      }

      @Override
      public void actionPerformed(ActionEvent e) {
         SelectorTable table = getTable();
         // Edits the value cell of the lead selected row, which may differ from other rows in a
         // multiple selection.
         table.editCellAt(table.getSelectedRow(), PropertyColumn.VALUE.ordinal());
      }
      
      public void updateLabel(boolean isEdit) {
         // Edit when the single selected row is already overridden, otherwise Override.
         setLocalizedName(isEdit ? getMessageRef("edit.action") : getMessage("override.action", "Override"));
      }
   }
   
   /**
    * Resets the current value to its default.
    */
   public class ResetToDefaultAction extends LocalizedAction {
      /**
       * Constructs an action used to reset a value to its default.
       */
      public ResetToDefaultAction() {
         setLocalizedName(getMessage("reset.to.default.action", "Reset To Default"));
      }

      @Override
      public void actionPerformed(ActionEvent e) {
         resetSelectedValues();
      }
   }
   
   /**
    * Resets all values to their defaults.
    */
   public class ResetAllAction extends LocalizedAction {
      /**
       * Constructs an action used to reset all values to their defaults.
       */
      public ResetAllAction() {
         setLocalizedName(getMessage("reset.all.to.default.action", "Reset All To Default"));
      }

      @Override
      public void actionPerformed(ActionEvent e) {
         // Nothing is changed if the user declines.
         if (confirmReset()) {
            stopCellEditing();
            // Every row is nulled, including rows that were not overridden.
            for (int row = 0; row < getRowCount(); ++row) {
               ((PropertyRow)getRowAt(row)).setValue(null);
            }
            // One event for the whole table, not one per row.
            getTableModel().fireTableDataChanged();
         }
      }
   }
   
   private class ValueCellRenderer extends ContextSensitiveCellRenderer {
      /**
       * Captured when the renderer is built and used for overridden rows; rows that are not
       * overridden get the theme's default foreground.
       */
      private Color defaultForeground = getForeground();
      
      @Override
      public Component getTableCellRendererComponent(JTable table,
                                                     Object value, boolean isSelected, boolean hasFocus,
                                                     int row, int column) {
         // A new panel for each call, wrapping the standard renderer component.
         JPanel panel = new JPanel(new BorderLayout());
         // Passing false for hasFocus keeps the inner component from drawing a focus border.
         panel.add(super.getTableCellRendererComponent(table, value, isSelected, false, row, column), BorderLayout.CENTER);
         panel.setOpaque(true);
         // Uses the background the inner renderer just set, so selection colors show across the
         // whole panel.
         panel.setBackground(getBackground());
         boolean isOverridden = ((PropertyRow)getRowAt(row)).isOverridden();
         if (isOverridden) {
            ButtonFactory.InlineButton resetLabel = ButtonFactory.create("Reset");
            // Only the first reset label is measured. isDirectEditAction relies on this size for
            // its click test.
            if (resetButtonSize == null) {
               resetButtonSize = resetLabel.getPreferredSize();
            }
            panel.add(resetLabel, BorderLayout.WEST);
         }
         // Selected rows keep the selection foreground chosen by the superclass renderer.
         if (!isSelected) {
            setForeground(isOverridden ? defaultForeground : Theme.getDefaultForeground());
         }
         return panel;
      }
   }
   
   private class ValueCellEditor extends TextFieldCellEditor {
      @Override
      public Component getTableCellEditorComponent(JTable table,
                                                   Object value, boolean isSelected,
                                                   int row, int column) {
         // Wraps the text field in a panel so that, for overridden rows, the reset button can sit
         // to its left.
         JPanel panel = wrapInPanel(super.getTableCellEditorComponent(table, value, isSelected, row, column));
         addResetButton(row, getTextField(), panel);
         return panel;
      }
   }
}
