/*
 * Property table in which each supported bean property can be entered either directly or as free
 * text. The free text is stored in the config bean's text override map under the property name.
 * When that map holds the name, column 1 of the row reads and writes the map and uses a text
 * editor and renderer instead of the typed value. A popup menu offers switching the input mode and
 * resetting to default, and each change adds an undo edit on the owner panel's change target.
 * Values that hold i18n or compiler variables get a tooltip with the resolved text.
 */
package com.install4j.bean.property.editor;

import com.welneria.internal.gui.ActionPopupMenu;
import com.welneria.internal.gui.LocalizedAction;
import com.welneria.internal.gui.property.BasePropertyTable;
import com.welneria.internal.gui.property.PlainTextCellRenderer;
import com.welneria.internal.gui.property.SubcategoryProperty;
import com.welneria.internal.util.DescriptorUtil;
import com.welneria.internal.util.TextUtils;
import com.install4j.undo.ChangeTarget;
import com.install4j.launcher2.ResolveException;
import com.install4j.launcher2.VariableResolver;
import com.install4j.build.Messages2;
import com.install4j.beancatalog.ActionBeanProperty;
import com.install4j.beancatalog.BasePanel;
import com.install4j.beancatalog.BeanHolder;
import com.install4j.beancatalog.DefaultValueProvider;
import com.install4j.undo2.EditorTypeChange;
import com.install4j.undo2.PropertyResetChange;
import com.install4j.undo2.PropertyTextChange;
import com.install4j.undo2.TableEditState;
import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.Row;
import com.jidesoft.utils.HtmlUtils;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Map;
import java.util.Objects;

import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class InputModePropertyTable extends BasePropertyTable {
	/**
	 * Static, so one renderer instance serves every table.
	 */
	private static final TextModeAnnotationRenderer valueRenderer = new TextModeAnnotationRenderer();

	public class ResetToDefaultAction extends LocalizedAction {
		public ResetToDefaultAction() {
			setLocalizedName(Messages2.message("bean.property.resetToDefault.action", "Reset to Default"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Acts on the selected property; showPopupMenu selects the clicked row first.
			resetToDefault(getSelectedProperty());
		}
	}

	public class SwitchInputModeAction extends LocalizedAction {
		@Nullable
		private InputMode inputMode;

		public SwitchInputModeAction() {
			setLocalizedName(Messages2.message("bean.property.switch.action", "Switch"));
		}

		/**
		 * Null means the property has no override support, so the action is disabled and
		 * relabelled.
		 */
		public void setInputMode(@Nullable InputMode inputMode) {
			this.inputMode = inputMode;
			if (inputMode != null) {
				setLocalizedName(inputMode.getSwitchActionText());
				setEnabled(true);
			} else {
				setLocalizedName(Messages2.message("bean.property.noAlternativeInputMode.action", "No Alternative Input Mode Available"));
				setEnabled(false);
			}
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Any running edit is cancelled first, which runs editingCanceled before the switch
			// below.
			TableCellEditor cellEditor = getCellEditor();
			if (cellEditor != null) {
				cellEditor.cancelCellEditing();
			}
			switchInputMode(inputMode, getSelectedProperty());
		}
	}

    public enum InputMode {
		DIRECT(Messages2.message("bean.property.inputMode.direct", "Direct")),
		TEXT(Messages2.message("bean.property.inputMode.text", "Text"));

		private final String label;

		InputMode(String label) {
			this.label = label;
		}

		@NotNull
		public String getSwitchActionText() {
			// With the default messages, TEXT gives "Switch To Text Mode" after capitalizeWords is
			// applied to the label.
			return Messages2.message("bean.property.inputMode.switchTo.action", "Switch To {0,comment:input mode name} Mode",
					TextUtils.capitalizeWords(toString()));
		}

		public InputMode getOpposite() {
			return this == DIRECT ? TEXT : DIRECT;
		}

		@Override
		public String toString() {
			return label;
		}
	}

	private BeanHolder<?> beanHolder;
	private SwitchInputModeAction switchAction;
	private ResetToDefaultAction resetAction;
	private ActionPopupMenu popupMenu;
	/**
	 * True from a switch to text mode until its first edit stops or is cancelled. A cancel in that
	 * state reverts the property to direct mode.
	 */
	private boolean switchingToText;
	/**
	 * PropertyTableWithDescription reads this flag to decide whether to apply a border.
	 */
	private boolean advanced;

    public InputModePropertyTable(BeanHolder<?> beanHolder, boolean advanced) {
		this.beanHolder = beanHolder;
		this.advanced = advanced;
		switchAction = new SwitchInputModeAction();
		resetAction = new ResetToDefaultAction();
        setDoubleClickEnabled(false);
        // The popup trigger is checked on both press and release because platforms differ in which
        // of the two events carries it.
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    showPopupMenu(e);
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    showPopupMenu(e);
                }
            }
        });
	}

	public boolean isAdvanced() {
		return advanced;
	}

	@Override
	public Row expandableRowAtPoint(Point point) {
		int row = rowAtPoint(point);
		if (row != -1) {
			Property property = getPropertyAt(row);
			if (property.isCategoryRow() || property instanceof SubcategoryProperty) {
				return super.expandableRowAtPoint(point);
			}
		}
		return null;
	}

	private void showPopupMenu(MouseEvent e) {
		int eventX = e.getX();
		int eventY = e.getY();
		int row = rowAtPoint(new Point(eventX, eventY));
		if (row < 0) {
			return;
		}
		Property property = getPropertyAt(row);
		// Category rows get no menu.
		if (property.isCategoryRow()) {
			return;
		}
		InputMode inputMode = getInputMode(property);

		// Right-clicking an unselected row selects that row alone, so the actions apply to it. An
		// already selected row keeps the current selection.
		if (!isRowSelected(row)) {
			clearSelection();
			getSelectionModel().setSelectionInterval(row, row);
		}

		// The menu is built once and reused; only the states of the two actions are updated on
		// each show.
		if (popupMenu == null) {
			popupMenu = new ActionPopupMenu();
			popupMenu.add(switchAction);
			popupMenu.add(resetAction);
		}

		switchAction.setInputMode(inputMode);
		// Reset needs an editable property, permission from the holder, and a value that differs
		// from the default.
		resetAction.setEnabled(property.isEditable() && beanHolder.isResetToDefaultAllowed() && !isAtDefaultValue(property));

		popupMenu.show(InputModePropertyTable.this, eventX, eventY);
	}

	@Nullable
	private InputMode getInputMode(Property property) {
		if (isTextOverrideSupported(property)) {
			if (getTextOverrides(property).containsKey(property.getName())) {
				return InputMode.DIRECT;
			} else {
				return InputMode.TEXT;
			}
		} else {
			return null;
		}
	}

	private boolean isAtDefaultValue(Property property) {
		// Properties that are not a DefaultValueProvider count as being at their default, which
		// keeps reset disabled for them.
		if (property instanceof DefaultValueProvider) {
			return ((DefaultValueProvider) property).hasDefaultValue();
		} else {
			return true;
		}
	}

	@Override
	public Object getValueAt(int row, int column) {
		// Column 1 of an override row shows the raw override string instead of the typed value.
		if (column == 1 && isTextOverrideRow(row)) {
			Property bp = getPropertyAt(row);
			return getTextOverrides(bp).get(bp.getName());
		}

		return super.getValueAt(row, column);
	}

	@Override
	public void setValueAt(Object aValue, int row, int column) {
		if (column == 1 && isTextOverrideRow(row)) {
			Property bp = getPropertyAt(row);
			String name = bp.getName();
			String oldValue = getTextOverride(bp);
			String newValue = (String) aValue;
			ChangeTarget ct = beanHolder.getOwner().getChangeTarget();
			boolean undoEnabled = ct.isUndoEnabled();
			// Nothing happens when the text is unchanged. Otherwise the new text is stored, the
			// row is refreshed, and an undo edit that keeps the old text is added.
			if (!Objects.equals(oldValue, newValue)) {
				getTextOverrides(bp).put(name, newValue);
				refreshProperty(bp);
				ct.getUndoManager().addEdit(new PropertyTextChange(bp, oldValue, newValue, this, Messages2.message("bean.property.textOverride.changed.undo", "Changed text override for {0,comment:property name}", getPropertyModel().describeProperty(bp)),
                        new TableEditState(beanHolder.getOwner().getSelector()), ct, undoEnabled));
            }
		} else {
			super.setValueAt(aValue, row, column);
		}
	}

    public BeanHolder getBeanHolder() {
		return beanHolder;
	}

	@Override
	public TableCellEditor getCellEditor(int row, int column) {
		if (isTextOverrideRow(row)) {
			// Override rows get a new editor on each call, whatever the column.
			return new TextOverrideCellEditor(beanHolder.getOwner());
		}

		return super.getCellEditor(row, column);
	}


	@Override
	protected TableCellRenderer createPropertyCellRenderer() {
		return new ModifiedMarkRenderer();
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		if (column == 1 && isTextOverrideRow(row)) {
			return valueRenderer;
		}
		return super.getCellRenderer(row, column);
	}

	private boolean isTextOverrideRow(int row) {
		return hasTextOverride(getPropertyAt(row));
	}

	public boolean hasTextOverride(Property bp) {
		return isTextOverrideSupported(bp) && getTextOverrides(bp).containsKey(bp.getName());
	}

	/**
	 * Supported only for an ActionBeanProperty that is either on an installer bean or has the
	 * allowTextOverride descriptor attribute set, and only when ValueType knows the property's
	 * type.
	 */
	public boolean isTextOverrideSupported(Property bp) {
		if (bp instanceof ActionBeanProperty) {
			if (isInstallerBean() || allowsTextOverride((ActionBeanProperty) bp)) {
				return ValueType.forClass(bp.getType()) != null;
			}
		}
		return false;
	}

	public boolean isInstallerBean() {
		String className = getBeanHolder().getBeanConfig().getBeanClassName();
		// Any bean whose class name starts with either prefix counts as an installer bean.
		return className.startsWith("com.install4j.runtime.beans.") || className.startsWith("com.install4j.extensions.");
	}

	private boolean allowsTextOverride(ActionBeanProperty bp) {
		return DescriptorUtil.getAttribute(bp.getPropertyDescriptor(), "allowTextOverride", false, Boolean.class);
	}

	/**
	 * Callers must pass an ActionBeanProperty; any other type throws ClassCastException.
	 */
	public Map<String, String> getTextOverrides(Property bp) {
		return ((ActionBeanProperty) bp).getConfigBean().getTextOverrides();
	}

	public void refreshProperty(Property bp) {
		// Fires a change under the property's name with old value true and new value false, two
		// values that always differ.
		getPropertyModel().firePropertyChange(bp.getName(), true, false);
	}

	public BeanPropertyTableModel getPropertyModel() {
		return (BeanPropertyTableModel) getPropertyTableModel();
	}

	@Override
	public void editingCanceled(ChangeEvent e) {
		super.editingCanceled(e);
		// Cancelling the first edit after a switch to text switches back to direct mode, which
		// adds its own undo edit. The flag is then cleared so that later cancels do not revert
		// again.
		if (switchingToText) {
			switchInputMode(InputMode.DIRECT, getSelectedProperty());
			switchingToText = false;
		}
	}

	@Override
	public void editingStopped(ChangeEvent e) {
		super.editingStopped(e);
		// A committed edit keeps text mode.
		switchingToText = false;
	}

	public void switchInputMode(InputMode inputMode, Property property) {
		Map<String, String> textOverrides = getTextOverrides(property);
		String name = property.getName();
		// The previous override, or null if there was none, goes into the undo edit.
		String oldValue = textOverrides.get(name);
		if (inputMode == InputMode.DIRECT) {
			textOverrides.remove(name);
			// Direct mode drops the override and updates the value cell in column 1.
			getPropertyModel().fireTableCellUpdated(getRowForProperty(name), 1);
		} else {
			switchingToText = true;
			// Text mode starts with an empty override and sets the flag, so cancelling the edit
			// that follows switches back.
			textOverrides.put(name, "");
		}
		BasePanel basePanel = beanHolder.getOwner();
		ChangeTarget ct = basePanel.getChangeTarget();
		boolean undoEnabled = ct.isUndoEnabled();
		refreshProperty(property);
		if (inputMode == InputMode.TEXT) {
			// The edit starts on the selected row, not on the row of the property argument, so
			// callers pass the selected property.
			editCellAt(getSelectedRow(), 1);
		}
		ct.getUndoManager().addEdit(new EditorTypeChange(inputMode, oldValue, property, this, Messages2.message("bean.property.inputMode.switch.undo", "Switched to {0,comment:input mode name} mode for {1,comment:property name}", TextUtils.capitalizeWords(inputMode.toString()), getPropertyModel().describeProperty(property)),
                new TableEditState(basePanel.getSelector()), ct, undoEnabled));
	}

	public void resetToDefault(Property bp) {
		if (bp instanceof DefaultValueProvider) {
			// prepareChange is called before any value is read or set.
			getBeanHolder().prepareChange();

			Object oldValue = bp.getValue();
			String oldTextOverride = getTextOverride(bp);
			// The value and any text override both go back to the default, while the undo edit
			// keeps the old value and the old override.
			bp.setValue(((DefaultValueProvider) bp).getDefaultValue());
			removeTextOverride(bp);
			BasePanel basePanel = beanHolder.getOwner();
			ChangeTarget ct = basePanel.getChangeTarget();
			boolean undoEnabled = ct.isUndoEnabled();
			refreshProperty(bp);
			repaint();
			ct.getUndoManager().addEdit(new PropertyResetChange(bp, oldValue, oldTextOverride, Messages2.message("bean.property.resetToDefault.undo", "Reset {0,comment:property name}", getPropertyModel().describeProperty(bp)),
                    new TableEditState(basePanel.getSelector()), this, ct, undoEnabled));
        }
	}

	private void removeTextOverride(Property bp) {
		if (bp instanceof ActionBeanProperty) {
			getTextOverrides(bp).remove(bp.getName());
		}
	}

	private String getTextOverride(Property bp) {
		if (bp instanceof ActionBeanProperty) {
			return getTextOverrides(bp).get(bp.getName());
		} else {
			return null;
		}
	}

	@Override
	protected boolean needToolTip(int row, int column, MouseEvent e) {
		// A resolvable i18n or compiler variable forces a tooltip even where the superclass would
		// show none.
		if (getI18nTooltipText(row, column) != null) {
			return true;
		}
		return super.needToolTip(row, column, e);
	}

	private String getI18nTooltipText(int row, int column) {
		if (column == 1) {
			TableCellRenderer renderer = getActualCellRenderer(row, column);
			Property property = getPropertyAt(row);
			// Only column 1 with a text-style renderer is considered.
			if ((renderer instanceof TextValueRenderer || renderer instanceof PlainTextCellRenderer) && property != null) {
				String stringValue = ObjectConverterManager.toString(property.getValue(), property.getType(), property.getConverterContext());
				// A value containing ${i18n: or ${compiler: is expanded and evaluated by the root
				// config's resolver. Resolution errors leave the result null, so the superclass
				// tooltip is used.
				if (stringValue.contains("${i18n:") || stringValue.contains("${compiler:")) {
					VariableResolver variableResolver = getBeanHolder().getBeanConfig().getRoot().getResolver();
					try {
						String expanded = variableResolver.expand(stringValue);
						return variableResolver.evaluate(expanded);
					} catch (ResolveException | IllegalArgumentException ignored) {
					}
				}
			}
		}
		return null;
	}

	@Override
	public String getToolTipText(MouseEvent e) {
		Point p = e.getPoint();
		// The returned point holds the column in x and the row in y.
		Point cell = this.getCellAt(p);
		String i18nToolTipText = getI18nTooltipText(cell.y, cell.x);
		if (i18nToolTipText != null) {
			// The resolved text is HTML-formatted and wrapped so it shows as an HTML tooltip.
			return "<html>" + HtmlUtils.formatHtmlSubString(i18nToolTipText) + "</html>";
		} else {
			return super.getToolTipText(e);
		}
	}
}
