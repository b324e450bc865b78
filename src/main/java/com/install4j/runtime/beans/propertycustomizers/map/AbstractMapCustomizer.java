/*
 * Edits a property value as an ordered list of key/value pairs in a table, with an optional footer
 * text below the table. setupControls must run before setValue, because setValue uses the selector
 * that setupControls creates. Subclasses turn the property value into pairs in getKeyValuePairs
 * and store the edited pairs in saveKeyValuePairs. The customizer passes itself to the selector as
 * the Modifiable listener, so row edits and additions reach its modified(). ok() first commits
 * pending edits and then hands the selector's list to the subclass.
 */
package com.install4j.runtime.beans.propertycustomizers.map;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.DescriptionLabel;
import com.welneria.internal.util.Modifiable;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanMessages;
import com.install4j.runtime.beans.KeyValuePair;
import com.install4j.runtime.beans.propertycustomizers.AbstractPropertyCustomizer;

import java.awt.BorderLayout;
import java.util.List;

public abstract class AbstractMapCustomizer extends AbstractPropertyCustomizer implements Modifiable {

    /**
     * Null until setupControls runs.
     */
    private MapSelector mapSelector;


    @Override
    public void setValue(Object value, Bean bean) {
        // The base class records the value and bean first, then the pairs are loaded. The selector
        // keeps the returned list itself and later clears and refills it in save(), so
        // getKeyValuePairs must return a modifiable list.
        super.setValue(value, bean);
        mapSelector.setKeyValuePairs(getKeyValuePairs(value));
    }

    /**
     * When false, a row rejects a new key that another row already holds.
     */
    public abstract boolean isDuplicateKeysAllowed();

    protected abstract List<KeyValuePair> getKeyValuePairs(Object baseValue);

    protected abstract void saveKeyValuePairs(List<KeyValuePair> keyValuePairs);

    @Override
    protected void setupControls() {
        super.setupControls();
        // Labels, messages and the duplicate setting are read once here, so values that change
        // later have no effect on this selector.
        mapSelector = new MapSelector(this, getFrame(), getItemName(), getItemNamePlural(),
                getKeyName(), getValueName(), isDuplicateKeysAllowed(), getEmptyKeyValidationMessage(), getDuplicateKeyValidationMessage());
    }

    /**
     * Null lets the selector fall back to its inherited item name; the same holds for the plural.
     */
    protected String getItemName() {
        return null;
    }

    protected String getItemNamePlural() {
        return null;
    }

    protected String getKeyName() {
        return BeanMessages.message("map.customizer.key.name.column", "key");
    }

    protected String getValueName() {
        return BeanMessages.message("map.customizer.value.name.column", "value");
    }

    protected String getEmptyKeyValidationMessage() {
        return BeanMessages.message("map.customizer.empty.key.validation.message", "The key must not be empty.");
    }

    protected String getDuplicateKeyValidationMessage() {
        return BeanMessages.message("map.customizer.duplicate.key.validation.message", "This key name already exists.");
    }

    /**
     * Null means no footer label is added.
     */
    protected String getFooterText() {
        return null;
    }
    
    @Override
    protected void setupComponent() {
        super.setupComponent();
        setLayout(new BorderLayout());
        add(mapSelector, BorderLayout.CENTER);
        String footerText = getFooterText();
        if (footerText != null) {
            DescriptionLabel footerLabel = new DescriptionLabel(footerText);
            footerLabel.setBorder(BorderUtil.createBorder(5, 0, 5, 0));
            add(footerLabel, BorderLayout.SOUTH);
        }
    }

    @Override
    public boolean ok() {
        // save() ends any cell still being edited and rebuilds the list from the current rows;
        // without it an unfinished cell edit, added rows or removed rows would not reach
        // saveKeyValuePairs. The dialog is always accepted.
        mapSelector.save();
        saveKeyValuePairs(mapSelector.getKeyValuePairs());
        return true;
    }
}
