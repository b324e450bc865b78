package com.welneria.internal.gui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

import org.jetbrains.annotations.NotNull;

/**
 * A drop-down where several items can be checked. The button shows {@link #getDisplayText(List)} of the
 * checked items; a click opens the list of check boxes. All items are checked at first.
 */
public class MultiSelectionComboBox extends JButton {
    private final Map<Object, JCheckBoxMenuItem> items = new LinkedHashMap<>();

    public MultiSelectionComboBox() {
        setHorizontalAlignment(SwingConstants.LEADING);
        addActionListener(e -> showPopup());
        updateText();
    }

    /**
     * Sets the items; each is converted with {@link #convertItem(Object)}.
     */
    public void setItems(@NotNull Collection<?> newItems) {
        items.clear();
        for (Object item : newItems) {
            Object converted = convertItem(item);
            JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(String.valueOf(converted), true);
            menuItem.addActionListener(e -> {
                updateText();
                selectionChanged();
            });
            items.put(converted, menuItem);
        }
        updateText();
    }

    /**
     * The checked items, as the type the caller expects them in.
     */
    @NotNull
    @SuppressWarnings("unchecked")
    public <T> List<T> getSelectedItems() {
        List<T> selected = new ArrayList<>();
        items.forEach((item, menuItem) -> {
            if (menuItem.isSelected()) {
                selected.add((T) item);
            }
        });
        return selected;
    }

    public void setSelectedItems(@NotNull Collection<?> selected) {
        items.forEach((item, menuItem) -> menuItem.setSelected(selected.contains(item)));
        updateText();
    }

    /** The text shown for the checked items. */
    @NotNull
    protected String getDisplayText(@NotNull List<?> selected) {
        return selected.toString();
    }

    /** Called after the user has checked or unchecked an item. */
    protected void selectionChanged() {
    }

    /** Converts an item before it is added. */
    protected Object convertItem(Object item) {
        return item;
    }

    private void updateText() {
        setText(getDisplayText(getSelectedItems()));
    }

    private void showPopup() {
        JPopupMenu popup = new JPopupMenu();
        for (JCheckBoxMenuItem menuItem : items.values()) {
            popup.add(menuItem);
        }
        popup.show(this, 0, getHeight());
    }
}
