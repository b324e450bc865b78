package com.install4j.api.beaninfo;

import com.install4j.api.beans.Bean;

/**
 * Implemented by bean infos that check the configuration of their beans in the IDE and at build time.
 */
public interface BeanValidator {

    /**
     * Throws a {@link BeanValidationException} if the bean is not configured correctly.
     */
    void validateBean(Bean bean) throws BeanValidationException;
}
