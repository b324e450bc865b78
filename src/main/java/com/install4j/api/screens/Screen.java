package com.install4j.api.screens;

import com.install4j.api.beans.Anchor;
import com.install4j.api.beans.VisualContainerBean;

import javax.swing.JComponent;

/**
 * A screen of an installer or uninstaller wizard. The wizard asks the screen for its component,
 * its title and subtitle and for the state of the control buttons, and notifies it about
 * activation and navigation.
 */
public interface Screen extends VisualContainerBean {

    /**
     * Creates the component that is shown in the content area of the wizard. Called once.
     */
    JComponent createComponent();

    String getTitle();

    String getSubTitle();

    /**
     * Called before the screen is shown.
     */
    void willActivate();

    /**
     * Called after the screen has been shown.
     */
    void activated();

    /**
     * Called when the user clicks "Next". Returning false keeps the wizard on this screen.
     */
    boolean next();

    /**
     * Called when the user clicks "Back". Returning false keeps the wizard on this screen.
     */
    boolean previous();

    boolean isPreviousVisible();

    boolean isCancelVisible();

    @Override
    default Anchor getAnchor() {
        return Anchor.NORTHWEST;
    }
}
