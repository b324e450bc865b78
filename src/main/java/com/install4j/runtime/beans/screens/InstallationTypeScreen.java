/*
 * Holds the installation type screen's settings: the list of InstallationTypeConfig entries and
 * three flags for how descriptions are formatted, all false by default. Its component is the form
 * panel passed in by setFormPanel, or a placeholder created on first use if createComponent runs
 * earlier. In ScreenSorter's installer order it sits at index 4, so its sort key is (4 + 1) * 10 =
 * 50.
 */
package com.install4j.runtime.beans.screens;

import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.screens.AbstractInstallerScreen;
import com.install4j.api.screens.FormPanelContainer;
import com.install4j.runtime.beans.screens.installationtype.InstallationTypeConfig;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Bean for the installation type screen, with the properties that InstallationTypeScreenBeanInfo describes.
 */
public class InstallationTypeScreen extends AbstractInstallerScreen implements FormPanelContainer {

    /**
     * Starts as an empty list, so getInstallationTypeConfigs returns non-null until a caller sets
     * null.
     */
    private List<InstallationTypeConfig> installationTypeConfigs = new ArrayList<>();
    private boolean boldDescription;
    private boolean italicDescription;
    private boolean smallerDescription;

    public List<InstallationTypeConfig> getInstallationTypeConfigs() {
        // Returns the stored list itself, so changes made through it change this bean.
        return installationTypeConfigs;
    }

    public void setInstallationTypeConfigs(List<InstallationTypeConfig> installationTypeConfigs) {
        // Keeps the given list without copying it, unlike
        // InstallationTypeConfig.setSelectedComponentIds, and stores null as is.
        this.installationTypeConfigs = installationTypeConfigs;
    }

    public boolean isBoldDescription() {
        return boldDescription;
    }

    public void setBoldDescription(boolean boldDescription) {
        this.boldDescription = boldDescription;
    }

    public boolean isItalicDescription() {
        return italicDescription;
    }

    public void setItalicDescription(boolean italicDescription) {
        this.italicDescription = italicDescription;
    }

    public boolean isSmallerDescription() {
        return smallerDescription;
    }

    public void setSmallerDescription(boolean smallerDescription) {
        this.smallerDescription = smallerDescription;
    }

    private transient JPanel formPanel;

    @Override
    public void setFormPanel(JPanel formPanel, FormEnvironment formEnvironment) {
        this.formPanel = formPanel;
    }

    /**
     * The form panel handed over by the wizard, or an empty panel before that.
     */
    protected JPanel getFormPanel() {
        // The placeholder is created only once, so repeated createComponent calls return the same
        // panel.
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
        return "${i18n:InstallationTypeScreenTitle}";
    }

    @Override
    public String getSubTitle() {
        return "${i18n:InstallationTypeScreenSubTitle}";
    }

    @Override
    public JComponent createComponent() {
        return getFormPanel();
    }
}
