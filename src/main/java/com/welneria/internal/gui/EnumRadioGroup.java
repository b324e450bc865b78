package com.welneria.internal.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A group of radio buttons, one for each of the given values (usually enum constants). The label of a
 * button is {@link #getLabel}; a value with a {@link #descriptionFor description} gets a description label
 * under its button. The first allowed value is selected at first; later selection changes are reported to
 * action listeners.
 * <p>
 * When the buttons are added to a panel, each takes the constraints given for its position (the last ones
 * are reused); in constraints of the form {@code button|description}, the part after {@code |} is for the
 * description label.
 */
public class EnumRadioGroup<E> extends ButtonGroup {
    private final List<E> values;
    private final Map<E, JRadioButton> buttons = new LinkedHashMap<>();
    private final Map<E, JComponent> components = new LinkedHashMap<>();
    private final List<ActionListener> listeners = new ArrayList<>();
    private Function<JComponent, JComponent> decorator;
    private String title;
    private JPanel panel;
    private boolean selectingDefault;

    @SafeVarargs
    public EnumRadioGroup(@NotNull E... values) {
        this(Arrays.asList(values));
    }

    public EnumRadioGroup(@NotNull Collection<E> values) {
        this.values = new ArrayList<>(values);
    }

    // ---------------------------------------------------------------- hooks

    /** The text of the button for the value. */
    protected String getLabel(E value) {
        return labelFor(value);
    }

    /** The text of the button for the value; the value's string form by default. */
    protected String labelFor(E value) {
        return String.valueOf(value);
    }

    /** An optional description shown under the button of the value. */
    @Nullable
    protected String descriptionFor(E value) {
        return null;
    }

    /** Put before the constant name to form the component name of each button; empty by default. */
    protected String getPrefix() {
        return "";
    }

    /** Whether the value is offered; buttons of values that are not allowed are hidden. */
    public boolean isAllowed(E value) {
        return true;
    }

    // ---------------------------------------------------------------- buttons

    @NotNull
    public List<E> getValues() {
        return values;
    }

    /**
     * The radio button of the value; it is created on first use.
     */
    @NotNull
    public JRadioButton getButton(@NotNull E value) {
        JRadioButton button = buttons.get(value);
        if (button == null) {
            if (!values.contains(value)) {
                throw new IllegalArgumentException("unknown value " + value);
            }
            createButtons();
            button = buttons.get(value);
        }
        return button;
    }

    private void createButtons() {
        for (E value : values) {
            if (buttons.containsKey(value)) {
                continue;
            }
            JRadioButton button = new JRadioButton(getLabel(value));
            button.setName(getPrefix() + (value instanceof Enum<?> e ? e.name() : String.valueOf(value)));
            button.setVisible(isAllowed(value));
            button.addItemListener(e -> {
                if (e.getStateChange() == ItemEvent.SELECTED && !selectingDefault) {
                    fireActionPerformed(button);
                }
            });
            buttons.put(value, button);
            add(button);
        }
        if (getSelection() == null && !values.isEmpty()) {
            // The first allowed value is selected at first, without notifying the listeners.
            selectingDefault = true;
            try {
                for (E value : values) {
                    if (isAllowed(value)) {
                        buttons.get(value).setSelected(true);
                        break;
                    }
                }
            } finally {
                selectingDefault = false;
            }
        }
    }

    @NotNull
    public JRadioButton getRadioButton(@NotNull E value) {
        return getButton(value);
    }

    @NotNull
    public JRadioButton getSelectionButton(@NotNull E value) {
        return getButton(value);
    }

    @NotNull
    public JRadioButton getToggle(@NotNull E value) {
        return getButton(value);
    }

    @NotNull
    public JRadioButton button(@NotNull E value) {
        return getButton(value);
    }

    @NotNull
    public JRadioButton createRadio(@NotNull E value) {
        return getButton(value);
    }

    /** The button of the value, to bind components that are enabled while the value is selected. */
    @NotNull
    public JRadioButton getEnabler(@NotNull E value) {
        return getButton(value);
    }

    /** The button of the value, to bind components that are enabled while the value is selected. */
    @NotNull
    public JRadioButton selectedCondition(@NotNull E value) {
        return getButton(value);
    }

    /**
     * The component that is added to panels for the value: the button, as returned by the decorator.
     */
    @NotNull
    public JComponent getComponent(@NotNull E value) {
        JComponent component = components.get(value);
        if (component == null) {
            JRadioButton button = getButton(value);
            component = decorator != null ? decorator.apply(button) : button;
            components.put(value, component);
        }
        return component;
    }

    /**
     * A panel with the title (if any) and all buttons under each other.
     */
    @NotNull
    public JPanel getComponent() {
        if (panel == null) {
            panel = new JPanel(new MigLayout("insets 0, wrap 1"));
            panel.setOpaque(false);
            addTo(panel);
        }
        return panel;
    }

    /**
     * Sets the function that wraps each button before it is added to a panel.
     */
    public void setDecorator(@Nullable Function<JComponent, JComponent> decorator) {
        this.decorator = decorator;
        components.clear();
    }

    public void setTitle(@Nullable String title) {
        this.title = title;
    }

    public void setLabel(@Nullable String label) {
        setTitle(label);
    }

    // ---------------------------------------------------------------- adding to panels

    /**
     * Adds the title and the buttons of all allowed values to the panel.
     */
    public void addTo(@NotNull Container container, @Nullable String... constraints) {
        if (title != null && !title.isEmpty()) {
            container.add(new JLabel(title), constraintAt(constraints, 0, false));
        }
        int index = 0;
        for (E value : values) {
            addToPanel(container, value, constraintAt(constraints, index, true));
            index++;
        }
    }

    private static String constraintAt(@Nullable String[] constraints, int index, boolean newlineDefault) {
        if (constraints == null || constraints.length == 0) {
            return index > 0 && newlineDefault ? "newline" : "";
        }
        String constraint = constraints[Math.min(index, constraints.length - 1)];
        return constraint == null ? "" : constraint;
    }

    public void addRadioButtons(@NotNull Container container, @Nullable String constraints) {
        for (E value : values) {
            addToPanel(container, value, constraints);
        }
    }

    public void addAllRadioButtons(@NotNull Container container) {
        addTo(container);
    }

    /**
     * Adds the button of the value (and its description) to the panel.
     */
    public void addToPanel(@NotNull Container container, @NotNull E value, @Nullable String constraints) {
        String buttonConstraints = constraints == null ? "" : constraints;
        String descriptionConstraints = null;
        int separator = buttonConstraints.indexOf('|');
        if (separator >= 0) {
            descriptionConstraints = buttonConstraints.substring(separator + 1).trim();
            buttonConstraints = buttonConstraints.substring(0, separator).trim();
        }
        JComponent component = getComponent(value);
        container.add(component, buttonConstraints);
        String description = descriptionFor(value);
        if (description != null && !description.isEmpty()) {
            DescriptionLabel label = new DescriptionLabel(description);
            label.setVisible(isAllowed(value));
            container.add(label, (descriptionConstraints == null || descriptionConstraints.isEmpty() ? "" : descriptionConstraints + ", ")
                    + "newline, growx, gapleft " + Theme.checkBoxIndentGap());
        }
    }

    public void addButton(@NotNull Container container, @NotNull E value, @Nullable String constraints) {
        addToPanel(container, value, constraints);
    }

    public void addRadioButton(@NotNull Container container, @NotNull E value, @Nullable String constraints) {
        addToPanel(container, value, constraints);
    }

    // ---------------------------------------------------------------- selection

    @Nullable
    public E getSelected() {
        createButtons();
        for (Map.Entry<E, JRadioButton> entry : buttons.entrySet()) {
            if (entry.getValue().isSelected()) {
                return entry.getKey();
            }
        }
        return null;
    }

    @Nullable
    public E getSelectedValue() {
        return getSelected();
    }

    @Nullable
    public E getValue() {
        return getSelected();
    }

    @Nullable
    public E getSelectedItem() {
        return getSelected();
    }

    /**
     * Selects the button of the value; {@code null} or an unknown value clears the selection.
     */
    public void setSelected(@Nullable E value) {
        createButtons();
        JRadioButton button = value != null ? buttons.get(value) : null;
        if (button != null) {
            button.setSelected(true);
        } else {
            clearSelection();
        }
    }

    public void select(@Nullable E value) {
        setSelected(value);
    }

    public void setSelectedValue(@Nullable E value) {
        setSelected(value);
    }

    public void setValue(@Nullable E value) {
        setSelected(value);
    }

    public void setSelectedItem(@Nullable E value) {
        setSelected(value);
    }

    public boolean isSelected(@Nullable E value) {
        return Objects.equals(getSelected(), value);
    }

    public boolean isSelectedValue(@Nullable E value) {
        return isSelected(value);
    }

    public boolean isSet(@Nullable E value) {
        return isSelected(value);
    }

    // ---------------------------------------------------------------- events and state

    /**
     * The listener is told when another value is selected; the source of the event is the selected button.
     */
    public void addActionListener(@NotNull ActionListener listener) {
        listeners.add(listener);
    }

    public void addListener(@NotNull ActionListener listener) {
        addActionListener(listener);
    }

    public void addSelectionListener(@NotNull ActionListener listener) {
        addActionListener(listener);
    }

    protected void fireActionPerformed(@NotNull AbstractButton source) {
        ActionEvent event = new ActionEvent(source, ActionEvent.ACTION_PERFORMED, source.getName());
        for (ActionListener listener : new ArrayList<>(listeners)) {
            listener.actionPerformed(event);
        }
    }

    /** Whether the object is one of the buttons of this group. */
    public boolean isSource(@Nullable Object source) {
        return source instanceof Component && buttons.containsValue(source);
    }

    public boolean contains(@Nullable Object source) {
        return isSource(source);
    }

    public void setEnabled(boolean enabled) {
        createButtons();
        for (JRadioButton button : buttons.values()) {
            button.setEnabled(enabled);
        }
    }

    /**
     * The buttons are enabled while the check box is selected and enabled.
     */
    public void bindCheckBox(@NotNull AbstractButton checkBox) {
        createButtons();
        for (JRadioButton button : buttons.values()) {
            BorderUtil.bindEnabled(button, checkBox);
        }
    }
}
