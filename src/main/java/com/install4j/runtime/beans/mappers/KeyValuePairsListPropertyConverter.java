/*
 * A property converter for list-valued properties. It reports List as the property class and
 * returns the context and customizer class passed to its constructor unchanged. getDisplayText
 * renders the KeyValuePair elements of the list as one comma-separated line of key=value text.
 */
package com.install4j.runtime.beans.mappers;

import com.install4j.api.beaninfo.PropertyConverter;
import com.install4j.api.beaninfo.PropertyCustomizer;
import com.install4j.runtime.beans.KeyValuePair;

import java.util.List;

/**
 * Shows a {@code List<KeyValuePair>} property as "key=value" entries and edits it with a key/value list
 * customizer.
 */
public class KeyValuePairsListPropertyConverter implements PropertyConverter {

    private final String context;
    private final Class<? extends PropertyCustomizer> customizerClass;

    /**
     * @param context         the context of the properties (see
     *                        {@link com.install4j.api.beaninfo.Install4JPropertyDescriptor#setContext(String)})
     * @param customizerClass the editor of the list
     */
    public KeyValuePairsListPropertyConverter(String context, Class<? extends PropertyCustomizer> customizerClass) {
        this.context = context;
        this.customizerClass = customizerClass;
    }

    @Override
    public String getContext() {
        return context;
    }

    @Override
    public Class<?> getPropertyClass() {
        return List.class;
    }

    @Override
    public String getDisplayText(Object value) {
        // Any value that is not a List, null included, is shown as an empty string.
        if (!(value instanceof List)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (Object element : (List<?>) value) {
            // Elements that are not KeyValuePair are skipped without adding a separator, so they
            // leave no trace in the text.
            if (element instanceof KeyValuePair) {
                // The separator goes only before the second and later pairs. For example, the
                // pairs (a, 1) and (b, 2) give "a=1, b=2", and an empty list gives "".
                if (builder.length() > 0) {
                    builder.append(", ");
                }
                KeyValuePair pair = (KeyValuePair) element;
                builder.append(pair.getKey()).append('=').append(pair.getValue());
            }
        }
        return builder.toString();
    }

    @Override
    public Class<? extends PropertyCustomizer> getPropertyCustomizerClass() {
        return customizerClass;
    }
}
