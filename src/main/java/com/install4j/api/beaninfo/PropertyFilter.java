package com.install4j.api.beaninfo;

/**
 * Selects which properties of a nested bean are shown (see
 * {@link Install4JPropertyDescriptor#createNested(String, String, Class, PropertyFilter)}).
 */
@FunctionalInterface
public interface PropertyFilter {

    /**
     * Returns whether the property with the given name is shown.
     */
    boolean isPropertyIncluded(String propertyName);
}
