package com.install4j.runtime.installer.config;

import com.install4j.api.beans.Bean;

/**
 * The configuration of an element of a form: it provides the element's bean, for example a form component.
 */
public interface FormComponentProvider {

    /**
     * The id of the element in the project.
     */
    String getId();

    /**
     * The bean of the element, created on first use.
     */
    Bean getOrInstantiateBean();
}
