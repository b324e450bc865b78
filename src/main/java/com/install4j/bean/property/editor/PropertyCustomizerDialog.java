/*
 * Hosts a property customizer in a 600 by 400 dialog. The title follows the edited property's
 * display name. setValue stores a copy of list and map values, and showCustomizer builds a new
 * customizer around that copy and the panel's bean. OK closes only if the customizer accepts.
 */
package com.install4j.bean.property.editor;

import com.install4j.api.beaninfo.PropertyCustomizer;
import com.install4j.beancatalog.BasePanel;
import com.jidesoft.grid.Property;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Shows the property customizer that a bean info's property converter names for a property value
 * (see {@link PropertyCustomizerCellEditor}). The customizer edits a copy of a list or map value in
 * place; OK hands the copy back.
 */
public class PropertyCustomizerDialog extends BaseEditDialog {
    private final BasePanel owner;
    private final JPanel customizerPanel = new JPanel(new BorderLayout());
    private PropertyCustomizer customizer;

    public PropertyCustomizerDialog(BasePanel owner) {
        super(owner.getFrame(), owner);
        this.owner = owner;
    }

    @Override
    protected JComponent createCenterPanel() {
        return customizerPanel;
    }

    @Override
    protected int getFrameWidth() {
        return 600;
    }

    @Override
    protected int getFrameHeight() {
        return 400;
    }

    @Override
    public void propertyChanged(Property property) {
        setTitle(property.getDisplayName());
    }

    @Override
    public void setValue(Object value) {
        Class<?> type = getEditedProperty().getType();
        // The copy keeps the customizer's in-place edits away from the stored value until OK. A
        // null value of a List or Map type becomes an empty ArrayList or LinkedHashMap. Any other
        // value is passed as it is.
        Object copy = value instanceof Map<?, ?> map ? new LinkedHashMap<>(map) : value instanceof List<?> list ? new ArrayList<>(list)
                : value == null && List.class.isAssignableFrom(type) ? new ArrayList<>() : value == null && Map.class.isAssignableFrom(type) ? new LinkedHashMap<>() : value;
        super.setValue(copy);
    }

    /**
     * Shows a new customizer of the class for the value.
     */
    public void showCustomizer(Class<? extends PropertyCustomizer> customizerClass) {
        try {
            // Each call makes a new instance. Any reflective failure, such as a missing
            // no-argument constructor, becomes an IllegalStateException.
            customizer = customizerClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        customizer.setParentWindow(getFrame());
        // getValue returns what setValue stored last, so the value should be set before this call
        // for the customizer to see it.
        customizer.setValue(getValue(), owner.getBeanHolder().getBean().getOrInstantiateBean());
        // The old customizer is removed before the new one is added. The cast requires every
        // customizer class to be a Component.
        customizerPanel.removeAll();
        customizerPanel.add((Component) customizer, BorderLayout.CENTER);
        customizerPanel.revalidate();
    }

    @Override
    protected void doOk() {
        // If ok returns false, the dialog stays open and no value is handed back.
        if (customizer.ok()) {
            super.doOk();
        }
    }
}
