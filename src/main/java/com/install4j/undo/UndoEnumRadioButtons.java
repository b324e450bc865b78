package com.install4j.undo;

import com.welneria.internal.gui.EnumRadioGroup;
import com.welneria.internal.gui.view.ViewSelectorItem;
import com.install4j.launcher.Messages2;

import javax.swing.ButtonModel;

/**
 * Radio button group over an enum whose selection changes are recorded as undoable edits. The
 * editor and view provider must be non-null before any user selection.
 */
public class UndoEnumRadioButtons<E extends Enum<E>> extends EnumRadioGroup<E> {
    private ViewActivatorProvider viewProvider;
    private ChangeTarget editor;
    private ValueSource<E> valueSource;
    private ValueProvider<E> valueSink;
    private boolean updating;

    public UndoEnumRadioButtons(E[] enumValues, ViewSelectorItem selector, ChangeTarget target) {
        super(enumValues);
        setProviders(ViewActivator.providerForViewSelectorItem(selector, target), target);
    }

    public UndoEnumRadioButtons(E[] enumValues, ViewActivatorProvider activatorProvider, ChangeTarget target) {
        super(enumValues);
        setProviders(activatorProvider, target);
    }

    private void setProviders(ViewActivatorProvider activatorProvider, ChangeTarget target) {
        viewProvider = activatorProvider;
        editor = target;
    }

    /**
     * Unlike bind, this also selects the stored item, under the updating flag so no edit is
     * recorded.
     */
    public void bindPrimitive(BooleanProperty<E> oldValue, ValueProvider<E> valueProvider) {
        bind(ValueSource.ofPrimitive(oldValue), valueProvider);
        updating = true;
        try {
            setSelectedItem(oldValue.get());
        } finally {
            updating = false;
        }
    }

    public void bind(ValueSource<E> oldValue, ValueProvider<E> valueProvider) {
        this.valueSource = oldValue;
        this.valueSink = valueProvider;
    }

    @Override
    public void setSelected(ButtonModel m, boolean b) {
        // The superclass runs first so getSelectedItem already returns the new item when the label
        // and the comparison are built.
        super.setSelected(m, b);
        // ButtonGroup re-enters this method before the model is selected, and the first default
        // selection comes before bind: only the completed selection of a bound group is recorded.
        // The edit names the selected button, not getComponent(), which would move every button
        // into a panel of its own.
        if (!updating && b && m.isSelected() && valueSource != null) {
            String changedMessage = Messages2.message("undo.activated.message", "Activated \"{0}\"", formatItem(getSelectedItem()));
            editor.getUndoManager().bindValue(valueSource, valueSink, this::getSelectedItem, this::setSelectedItem, viewProvider.createViewActivator(), getRadioButton(getSelectedItem()), changedMessage);
        }
    }

    /**
     * Text shown in the "Activated" label; defaults to the enum constant's toString.
     */
    /**
     * The radio buttons are enabled only while the component is selected.
     */
    public void setEnablingComponent(javax.swing.AbstractButton enabler) {
        for (E value : getValues()) {
            com.welneria.internal.gui.BorderUtil.bindEnabled(getRadioButton(value), enabler);
        }
    }

    protected String formatItem(E item) {
        return item.toString();
    }
}
