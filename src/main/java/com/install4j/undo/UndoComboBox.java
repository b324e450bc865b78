/*
 * Wraps an existing JComboBox, rather than extending it, and turns each user selection into a
 * bindValue call on the editor's UndoBinder. With a null editor no listener is installed at all,
 * so selections are neither recorded nor written back, but bind still loads the stored value into
 * the combo box.
 */
package com.install4j.undo;

import com.install4j.launcher.Messages2;

import javax.swing.JComboBox;

public class UndoComboBox<E> {
    private JComboBox<E> comboBox;
    private final ViewActivatorProvider viewProvider;
    private final ChangeTarget editor;
    private ValueSource<E> valueSource;
    private ValueProvider<E> valueSink;
    private boolean updating;

    public UndoComboBox(JComboBox<E> comboBox, ViewActivatorProvider viewProvider, ChangeTarget editor) {
        this.comboBox = comboBox;
        this.viewProvider = viewProvider;
        this.editor = editor;
        installListener();
    }

    private void installListener() {
        if (editor != null) {
            comboBox.addActionListener(e -> {
                if (updating) {
                    return;
                }
                // Without a view provider the activator is null, so bindValue writes the value but
                // records no edit. A fixed label is then used instead of getChangedLabel, which
                // would throw when no subject was set on the combo box.
                ViewActivator activator = viewProvider == null ? null : viewProvider.createViewActivator();
                // the value sink is always required, because bindValue writes the value back
                if (valueSource == null || valueSink == null) {
                    throw new RuntimeException(Messages2.message("undo.dropdown.config.not.initialized.message", "Dropdown component config was not initialized"));
                }
                editor.getUndoManager().bindValue(valueSource, valueSink,
                        () -> castItem(comboBox.getSelectedItem()), comboBox::setSelectedItem,
                        activator, comboBox, viewProvider == null ? Messages2.message("undo.changed.drop.down.message", "Changed drop-down") : UndoBinder.getChangedLabel(comboBox));
            });
        }
    }

    public void bindPrimitive(BooleanProperty<E> oldValue, ValueProvider<E> valueProvider) {
        bind(ValueSource.ofPrimitive(oldValue), valueProvider);
    }

    public void bind(ValueSource<E> oldValue, ValueProvider<E> valueProvider) {
        this.valueSource = oldValue;
        this.valueSink = valueProvider;
        // The flag keeps the listener from treating the initial load as a user change, and finally
        // resets it even if setSelectedItem throws.
        updating = true;
        try {
            comboBox.setSelectedItem(oldValue.get(false));
        } finally {
            updating = false;
        }
    }

    /**
     * Unchecked cast: an item of the wrong type is only detected later, where the value is used as
     * E.
     */
    private E castItem(Object selectedItem) {
        return (E) selectedItem;
    }
}
