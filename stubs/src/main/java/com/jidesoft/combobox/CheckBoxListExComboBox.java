/*
 * Stand-in for the commercial JIDE combobox class com.jidesoft.combobox.CheckBoxListExComboBox:
 * only the members this project calls.
 */
package com.jidesoft.combobox;

import com.jidesoft.swing.CheckBoxList;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

/**
 * A combo box whose value is an array of the model's items: the popup lists them with check
 * boxes; the field shows the checked items' texts separated by ", ".
 */
public class CheckBoxListExComboBox extends ListExComboBox {
    private static final String SEPARATOR = ", ";

    private final Class<?> itemType;

    public CheckBoxListExComboBox(ComboBoxModel<?> model, Class<?> itemType) {
        super(model);
        this.itemType = itemType != null ? itemType : Object.class;
    }

    public Class<?> getItemType() {
        return itemType;
    }

    /**
     * The checked items (never null).
     */
    public Object[] getSelectedObjects() {
        Object item = getSelectedItem();
        return item instanceof Object[] array ? array : new Object[0];
    }

    @Override
    protected String toText(Object value) {
        if (!(value instanceof Object[] items)) {
            return super.toText(value);
        }
        StringBuilder sb = new StringBuilder();
        for (Object item : items) {
            if (sb.length() > 0) {
                sb.append(SEPARATOR);
            }
            sb.append(itemText(item));
        }
        return sb.toString();
    }

    private String itemText(Object item) {
        if (getConverter() != null) {
            return getConverter().toString(item, getConverterContext());
        }
        return item == null ? "" : com.jidesoft.converter.ObjectConverterManager.toString(item, item.getClass(), getConverterContext());
    }

    @Override
    protected Object fromText(String text) {
        List<Object> items = new ArrayList<>();
        if (text != null) {
            for (String part : text.split(",")) {
                String trimmed = part.trim();
                if (!trimmed.isEmpty()) {
                    Object item = getConverter() != null ? getConverter().fromString(trimmed, getConverterContext())
                            : itemType == String.class || itemType == Object.class ? trimmed
                            : com.jidesoft.converter.ObjectConverterManager.fromString(trimmed, itemType, getConverterContext());
                    if (item != null) {
                        items.add(item);
                    }
                }
            }
        }
        return toArray(items);
    }

    private Object[] toArray(List<?> items) {
        Class<?> componentType = itemType.isPrimitive() ? Object.class : itemType;
        Object[] array = (Object[]) Array.newInstance(componentType, items.size());
        return items.toArray(array);
    }

    @Override
    public PopupPanel createPopupComponent() {
        ComboBoxModel<?> model = getModel();
        Object[] all = new Object[model.getSize()];
        for (int i = 0; i < all.length; i++) {
            all[i] = model.getElementAt(i);
        }
        CheckBoxList list = new CheckBoxList(all);
        list.setCellRenderer(getRenderer());
        PopupPanel panel = new PopupPanel(new BorderLayout()) {
            @Override
            public void setSelectedObject(Object selectedObject) {
                super.setSelectedObject(selectedObject);
                list.getCheckBoxListSelectionModel().clearSelection();
                if (selectedObject instanceof Object[] checked) {
                    list.addCheckBoxListSelectedValues(checked);
                }
            }

            @Override
            public Object getSelectedObject() {
                List<Object> checked = new ArrayList<>(List.of(list.getCheckBoxListSelectedValues()));
                return toArray(checked);
            }
        };
        JScrollPane scrollPane = new JScrollPane(list);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        panel.add(scrollPane, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
        ok.addActionListener(e -> popupConfirmed(panel.getSelectedObject()));
        JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
        cancel.addActionListener(e -> popupCanceled());
        buttons.add(ok);
        buttons.add(cancel);
        panel.add(buttons, BorderLayout.SOUTH);
        return panel;
    }
}
