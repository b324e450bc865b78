package com.install4j.api.beaninfo;

/**
 * Decides whether a property that has a parent property is visible, given the value of the parent property.
 */
@FunctionalInterface
public interface VisibilityDiscriminator {

    boolean isVisible(Object bean, Object parentValue);
}
