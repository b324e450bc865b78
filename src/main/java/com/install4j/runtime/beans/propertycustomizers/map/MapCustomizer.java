package com.install4j.runtime.beans.propertycustomizers.map;

import com.install4j.runtime.beans.KeyValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Edits a property of type {@code Map<String, String>}. Keys are unique. The map of the bean is changed in
 * place when the dialog is confirmed, in the order of the table rows.
 */
public class MapCustomizer extends AbstractMapCustomizer {

    @Override
    public boolean isDuplicateKeysAllowed() {
        return false;
    }

    @Override
    protected List<KeyValuePair> getKeyValuePairs(Object baseValue) {
        List<KeyValuePair> keyValuePairs = new ArrayList<>();
        if (baseValue instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) baseValue).entrySet()) {
                keyValuePairs.add(new KeyValuePair(String.valueOf(entry.getKey()), entry.getValue() == null ? "" : String.valueOf(entry.getValue())));
            }
        }
        return keyValuePairs;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void saveKeyValuePairs(List<KeyValuePair> keyValuePairs) {
        Object value = getValue();
        if (value instanceof Map) {
            Map<String, String> map = (Map<String, String>) value;
            map.clear();
            for (KeyValuePair keyValuePair : keyValuePairs) {
                map.put(keyValuePair.getKey(), keyValuePair.getValue());
            }
        }
    }
}
