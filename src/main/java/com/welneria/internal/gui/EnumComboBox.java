package com.welneria.internal.gui;

import java.awt.Container;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.util.Collection;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A combo box whose items are values of one type (usually enum constants), with typed access to the
 * selected value.
 */
public class EnumComboBox<E> extends JComboBox<E> {

    public EnumComboBox() {
        super();
    }

    @SafeVarargs
    public EnumComboBox(@NotNull E... values) {
        super(values);
    }

    public EnumComboBox(@NotNull Collection<? extends E> values) {
        super(new Vector<E>(values));
    }

    public EnumComboBox(@NotNull ComboBoxModel<E> model) {
        super(model);
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public E getSelected() {
        return (E)getSelectedItem();
    }

    @Nullable
    public E getSelectedValue() {
        return getSelected();
    }

    public void setSelected(@Nullable E value) {
        setSelectedItem(value);
    }

    public void setSelectedValue(@Nullable E value) {
        setSelectedItem(value);
    }

    /**
     * The listener is told when another value is selected.
     */
    public void addValueListener(@NotNull ActionListener listener) {
        addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                listener.actionPerformed(new java.awt.event.ActionEvent(this, java.awt.event.ActionEvent.ACTION_PERFORMED, "valueChanged"));
            }
        });
    }

    /**
     * Adds the combo box to the panel with the first constraints; a part after {@code |} is ignored.
     */
    public void addToPanel(@NotNull Container panel, @Nullable String... constraints) {
        String constraint = constraints == null || constraints.length == 0 || constraints[0] == null ? "" : constraints[0];
        int separator = constraint.indexOf('|');
        panel.add(this, separator >= 0 ? constraint.substring(0, separator).trim() : constraint);
    }
}
