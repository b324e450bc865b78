package com.install4j.api.beaninfo;

import com.install4j.api.beans.Bean;

/**
 * Decides whether a property that has a parent property is visible, given the value of the parent property.
 */
@FunctionalInterface
public interface VisibilityDiscriminator {

    /**
     * @param bean        the bean whose properties are shown, or null if no bean is known
     * @param parentValue the value of the parent property
     */
    boolean isVisible(Bean bean, Object parentValue);
}
