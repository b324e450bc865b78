/*
 * Shows one check box per given value in a single column and maps between the ticked boxes and a
 * list of values. The constructor fills an insertion-ordered map from value to box, and the
 * selection and enable methods walk that map, so their order follows the constructor's value
 * order.
 */
package com.welneria.internal.gui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;

/**
 * A check box for each value, under each other; several values can be selected.
 */
public class EnumCheckBoxList<E> extends JPanel {
    /**
     * Keyed by value, so a duplicate constructor value replaces the map entry while both boxes
     * stay on the panel.
     */
    private final Map<E, JCheckBox> checkBoxes = new LinkedHashMap<>();

    @SafeVarargs
    public EnumCheckBoxList(@NotNull E... values) {
        super(new MigLayout("insets 0, wrap 1"));
        setOpaque(false);
        for (E value : Arrays.asList(values)) {
            JCheckBox checkBox = new JCheckBox(String.valueOf(value));
            // An enum uses its constant name as component name, which stays fixed even if toString
            // gives the shown text.
            checkBox.setName(value instanceof Enum<?> e ? e.name() : String.valueOf(value));
            checkBoxes.put(value, checkBox);
            add(checkBox);
        }
    }

    /** The selected values in the order of the check boxes. */
    @NotNull
    public List<E> getSelectedValues() {
        List<E> selected = new ArrayList<>();
        checkBoxes.forEach((value, checkBox) -> {
            if (checkBox.isSelected()) {
                selected.add(value);
            }
        });
        return selected;
    }

    public void setSelectedValues(@NotNull Collection<? extends E> values) {
        checkBoxes.forEach((value, checkBox) -> checkBox.setSelected(values.contains(value)));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        checkBoxes.values().forEach(checkBox -> checkBox.setEnabled(enabled));
    }
}
