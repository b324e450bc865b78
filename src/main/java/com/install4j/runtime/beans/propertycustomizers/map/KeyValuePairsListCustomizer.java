package com.install4j.runtime.beans.propertycustomizers.map;

import com.install4j.runtime.beans.KeyValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits a property of type {@code List<KeyValuePair>}, where a key may occur more than once. The table edits
 * copies of the pairs, so cancelling leaves the bean unchanged; the list of the bean is changed in place when the
 * dialog is confirmed.
 */
public class KeyValuePairsListCustomizer extends AbstractMapCustomizer {

    @Override
    public boolean isDuplicateKeysAllowed() {
        return true;
    }

    @Override
    protected List<KeyValuePair> getKeyValuePairs(Object baseValue) {
        List<KeyValuePair> keyValuePairs = new ArrayList<>();
        if (baseValue instanceof List) {
            for (Object element : (List<?>) baseValue) {
                if (element instanceof KeyValuePair) {
                    KeyValuePair pair = (KeyValuePair) element;
                    keyValuePairs.add(new KeyValuePair(pair.getKey(), pair.getValue()));
                }
            }
        }
        return keyValuePairs;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void saveKeyValuePairs(List<KeyValuePair> keyValuePairs) {
        Object value = getValue();
        if (value instanceof List) {
            List<KeyValuePair> list = (List<KeyValuePair>) value;
            list.clear();
            list.addAll(keyValuePairs);
        }
    }
}
