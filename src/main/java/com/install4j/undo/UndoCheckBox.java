/*
 * A check box whose user toggles become undoable edits through the target's UndoBinder. bind must
 * run before the first click. Programmatic setSelected calls raise the updating flag, so the
 * action listener ignores events raised during them.
 */
package com.install4j.undo;

import com.welneria.internal.gui.view.ViewSelectorItem;
import com.install4j.launcher.Messages2;

import javax.swing.JCheckBox;

import org.jetbrains.annotations.NotNull;

public class UndoCheckBox extends JCheckBox {
    private ValueSource<Boolean> valueSource;
    private ValueProvider<Boolean> valueSink;
    private boolean updating;

    public UndoCheckBox(String text, ViewSelectorItem selector, ChangeTarget target) {
        this(text, ViewActivator.providerForViewSelectorItem(selector, target), target);
    }

    public UndoCheckBox(String text, ViewActivatorProvider activatorProvider, ChangeTarget target) {
        super(text);
        // The text becomes the undo subject, minus a trailing colon, so getChangedLabel works
        // without further setup.
        UndoBinder.setSubject(text, this);
        addActionListener(e -> {
            if (updating) {
                return;
            }
            if (valueSource == null || valueSink == null) {
                throw new RuntimeException(Messages2.message("undo.checkbox.config.not.initialized.message", "Checkbox component config was not initialized"));
            }
            // A new activator is created from the provider for each toggle.
            target.getUndoManager().bindToggleButton(valueSource, valueSink, this, activatorProvider.createViewActivator());
        });
    }

    public void bind(@NotNull ValueSource<Boolean> oldValue, @NotNull ValueProvider<Boolean> valueProvider) {
        this.valueSource = oldValue;
        this.valueSink = valueProvider;
        // Unboxing the stored value throws NullPointerException if it is null.
        boolean selected = oldValue.get(false);
        setSelected(selected);
    }

    public void bindPrimitive(@NotNull BooleanProperty<Boolean> oldValue, @NotNull ValueProvider<Boolean> valueProvider) {
        bind(ValueSource.ofPrimitive(oldValue), valueProvider);
    }

    @Override
    public void setSelected(boolean selected) {
        updating = true;
        try {
            super.setSelected(selected);
        } finally {
            updating = false;
        }
    }
}
