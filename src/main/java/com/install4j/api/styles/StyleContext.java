package com.install4j.api.styles;

import javax.swing.JComponent;

/**
 * What a style needs to know about the screen it decorates.
 */
public interface StyleContext {

    /**
     * The component of the current screen, which the style places in its content area.
     */
    JComponent getContentComponent();

    String getTitle();

    String getSubTitle();
}
