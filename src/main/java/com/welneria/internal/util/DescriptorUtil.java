package com.welneria.internal.util;

import java.beans.FeatureDescriptor;

import com.welneria.internal.annotations.NonLocalized;
import org.jetbrains.annotations.Nullable;

/**
 * Reads the named attributes that bean infos attach to their bean and property descriptors
 * ({@link FeatureDescriptor#setValue}). An attribute that is missing or of another type gives the
 * default.
 */
public final class DescriptorUtil {
    private DescriptorUtil() {
    }

    /**
     * The attribute as an instance of type, or defaultValue.
     */
    public static <T> T getAttribute(@Nullable FeatureDescriptor descriptor, @NonLocalized String name, T defaultValue, Class<T> type) {
        if (descriptor == null) {
            return defaultValue;
        }
        Object value = descriptor.getValue(name);
        return type.isInstance(value) ? type.cast(value) : defaultValue;
    }

    /**
     * The attribute if it has the type of defaultValue (any type where defaultValue is null), or
     * defaultValue.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getAttribute(@Nullable FeatureDescriptor descriptor, @NonLocalized String name, T defaultValue) {
        if (descriptor == null) {
            return defaultValue;
        }
        Object value = descriptor.getValue(name);
        if (value == null || (defaultValue != null && !defaultValue.getClass().isInstance(value))) {
            return defaultValue;
        }
        return (T) value;
    }

    public static String getString(@Nullable FeatureDescriptor descriptor, @NonLocalized String name, String defaultValue) {
        return getAttribute(descriptor, name, defaultValue, String.class);
    }

    public static boolean getBoolean(@Nullable FeatureDescriptor descriptor, @NonLocalized String name, boolean defaultValue) {
        return getAttribute(descriptor, name, defaultValue, Boolean.class);
    }
}
