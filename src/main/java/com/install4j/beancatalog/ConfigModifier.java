package com.install4j.beancatalog;

import com.install4j.config.application.BeanConfig2;

/**
 * Adjusts each bean config as its row is added to a bean tree, for example to give the beans of
 * an action list other defaults.
 */
@FunctionalInterface
public interface ConfigModifier {
    void modify(BeanConfig2 config);
}
