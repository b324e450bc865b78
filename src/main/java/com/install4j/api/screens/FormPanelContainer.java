package com.install4j.api.screens;

import com.install4j.api.formcomponents.FormEnvironment;

import javax.swing.JPanel;

/**
 * A screen or style that shows a form panel with form components. The wizard builds the panel from
 * the configured form components and hands it over before the container is activated.
 */
public interface FormPanelContainer {

    void setFormPanel(JPanel formPanel, FormEnvironment formEnvironment);

    /**
     * Whether the form panel is wrapped in a scroll pane.
     */
    boolean isScrollFormPanel();
}
