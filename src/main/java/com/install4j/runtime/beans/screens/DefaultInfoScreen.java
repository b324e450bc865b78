package com.install4j.runtime.beans.screens;

import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.screens.AbstractInstallerScreen;
import com.install4j.api.screens.FormPanelContainer;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Bean for the default info screen, with the properties that DefaultInfoScreenBeanInfo describes.
 */
public class DefaultInfoScreen extends AbstractInstallerScreen implements FormPanelContainer {

    private transient JPanel formPanel;

    @Override
    public void setFormPanel(JPanel formPanel, FormEnvironment formEnvironment) {
        this.formPanel = formPanel;
    }

    /**
     * The form panel handed over by the wizard, or an empty panel before that.
     */
    protected JPanel getFormPanel() {
        if (formPanel == null) {
            formPanel = new JPanel();
            formPanel.setOpaque(false);
        }
        return formPanel;
    }

    @Override
    public boolean isScrollFormPanel() {
        return false;
    }

    @Override
    public String getTitle() {
        return "${i18n:DefaultInfoScreenTitle}";
    }

    @Override
    public String getSubTitle() {
        return "${i18n:DefaultInfoScreenSubTitle}";
    }

    @Override
    public JComponent createComponent() {
        return getFormPanel();
    }
}
