package com.install4j.api.beaninfo;

import org.jetbrains.annotations.Nullable;

/**
 * Thrown by a {@link BeanValidator} when a bean is not configured correctly. The message is shown to the
 * user; the optional property name tells the IDE which property to select.
 */
public class BeanValidationException extends Exception {

    private final String propertyName;

    public BeanValidationException(String message) {
        this(message, null);
    }

    public BeanValidationException(String message, @Nullable String propertyName) {
        super(message);
        this.propertyName = propertyName;
    }

    /**
     * The name of the offending property, or null if the error is not tied to one property.
     */
    @Nullable
    public String getPropertyName() {
        return propertyName;
    }
}
