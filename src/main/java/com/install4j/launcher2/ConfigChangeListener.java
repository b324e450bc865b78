package com.install4j.launcher2;

/**
 * Told when the project file of a window is replaced or its modified state changes.
 */
public interface ConfigChangeListener {
    void configChanged(ConfigChangeEvent event);
}
