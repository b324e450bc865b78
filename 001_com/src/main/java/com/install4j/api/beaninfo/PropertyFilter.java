package com.install4j.api.beaninfo;

/**
 * Restricts the values that can be chosen for a property, for example the styles offered for a nested style.
 */
@FunctionalInterface
public interface PropertyFilter {

    boolean isAccepted(Object value);
}
