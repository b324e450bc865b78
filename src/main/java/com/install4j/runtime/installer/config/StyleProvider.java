package com.install4j.runtime.installer.config;

import com.install4j.api.beans.Bean;

import java.util.List;

/**
 * The configuration of a screen style: the style bean and the configurations of the form components that make up
 * the style.
 */
public interface StyleProvider {

    String getId();

    /**
     * The style bean, created on first use.
     */
    Bean getOrInstantiateBean();

    /**
     * The configurations of the form components of the style, in form order.
     */
    List<? extends FormComponentProvider> getComponentConfigs();
}
