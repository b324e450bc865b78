package com.install4j.config.application;

/**
 * A form component config whose properties a screen or application can override, as its
 * external parametrization describes.
 */
public interface ExternalParameter {
    ExternalParametrization getExternalParametrization();

    /**
     * The config whose bean properties are parametrized.
     */
    BeanConfig2 getBeanConfig();
}
