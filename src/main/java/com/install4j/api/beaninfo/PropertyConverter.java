package com.install4j.api.beaninfo;

/**
 * Registers a value type that has no built-in editor for the properties with a certain context
 * (see {@link Install4JPropertyDescriptor#setContext(String)}). The value is shown as text and edited in a
 * {@link PropertyCustomizer}.
 */
public interface PropertyConverter {

    /**
     * The context of the properties that this converter handles.
     */
    String getContext();

    /**
     * The type of the property values.
     */
    Class<?> getPropertyClass();

    /**
     * The text shown in the property table for a value.
     */
    String getDisplayText(Object value);

    /**
     * The editor for a value, or null if the value can only be shown.
     */
    Class<? extends PropertyCustomizer> getPropertyCustomizerClass();
}
