package com.install4j.config.application;

import com.install4j.config.Install4JConfig;

import java.util.List;

/**
 * Implemented by the BeanInfo of a screen that comes with actions of its own. A new screen config
 * gets the actions returned here.
 */
public interface ActionsProvider {
    /**
     * The action configs of the screen, built from the given existing ones, whose action beans
     * may be reused.
     */
    List<BeanConfig2> createActionConfigs(Install4JConfig config, List<BeanConfig2> actionConfigs);
}
