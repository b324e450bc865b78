package com.install4j.config.application;

import com.install4j.api.beans.VisualContainerBean;

import org.jetbrains.annotations.Nullable;

/**
 * A config whose bean is a visual container that holds a form: a screen or a screen style.
 */
public interface VisualContainerConfig {
    /**
     * The screen or style bean, or null if it has not been created.
     */
    @Nullable
    VisualContainerBean getBean();

    String getDisplayName();
}
