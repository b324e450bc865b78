package com.install4j.config.application;

/**
 * Implemented by BeanInfos and listeners that need the bean config whose bean they describe.
 */
public interface BeanConfigAware {
    void setBeanConfig(BeanConfig2 beanConfig);
}
