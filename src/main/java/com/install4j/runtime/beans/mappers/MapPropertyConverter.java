package com.install4j.runtime.beans.mappers;

import com.install4j.api.beaninfo.PropertyConverter;
import com.install4j.api.beaninfo.PropertyCustomizer;

import java.util.Map;

/**
 * Shows a {@code Map<String, String>} property as "key=value" entries and edits it with a map customizer.
 */
public class MapPropertyConverter implements PropertyConverter {

    private final String context;
    private final Class<? extends PropertyCustomizer> customizerClass;

    /**
     * @param context         the context of the properties (see
     *                        {@link com.install4j.api.beaninfo.Install4JPropertyDescriptor#setContext(String)})
     * @param customizerClass the editor of the map
     */
    public MapPropertyConverter(String context, Class<? extends PropertyCustomizer> customizerClass) {
        this.context = context;
        this.customizerClass = customizerClass;
    }

    @Override
    public String getContext() {
        return context;
    }

    @Override
    public Class<?> getPropertyClass() {
        return Map.class;
    }

    @Override
    public String getDisplayText(Object value) {
        if (!(value instanceof Map)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return builder.toString();
    }

    @Override
    public Class<? extends PropertyCustomizer> getPropertyCustomizerClass() {
        return customizerClass;
    }
}
