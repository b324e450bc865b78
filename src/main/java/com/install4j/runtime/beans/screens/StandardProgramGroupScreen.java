/*
 * Holds the settings of the standard program group screen: a program group name, a link directory
 * and six flags, all false by default. These are plain stored values, with no checks and no links
 * between them. The form panel set by setFormPanel is what createComponent returns. Its sort key
 * is (7 + 1) * 10 = 80, from index 7 in ScreenSorter's installer order, right after
 * ComponentsScreen.
 */
package com.install4j.runtime.beans.screens;

import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.screens.AbstractInstallerScreen;
import com.install4j.api.screens.FormPanelContainer;

import java.io.File;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Bean for the standard program group screen, with the properties that StandardProgramGroupScreenBeanInfo describes.
 */
public class StandardProgramGroupScreen extends AbstractInstallerScreen implements FormPanelContainer {

    /**
     * Starts as the empty string, but setProgramGroupName stores null unchanged, unlike the
     * setters of InstallationTypeConfig.
     */
    private String programGroupName = "";
    private boolean unixSymlinks;
    /**
     * Null until setLinkDirectory is called, because no default directory is set here.
     */
    private File linkDirectory;
    private boolean allowUserChangeEnabled;
    private boolean programGroupEnabled;
    private boolean allowUserChangeAllUsers;
    private boolean allUsers;
    private boolean showWarningIfExists;

    public String getProgramGroupName() {
        return programGroupName;
    }

    public void setProgramGroupName(String programGroupName) {
        this.programGroupName = programGroupName;
    }

    public boolean isUnixSymlinks() {
        return unixSymlinks;
    }

    public void setUnixSymlinks(boolean unixSymlinks) {
        this.unixSymlinks = unixSymlinks;
    }

    public File getLinkDirectory() {
        return linkDirectory;
    }

    public void setLinkDirectory(File linkDirectory) {
        this.linkDirectory = linkDirectory;
    }

    public boolean isAllowUserChangeEnabled() {
        return allowUserChangeEnabled;
    }

    public void setAllowUserChangeEnabled(boolean allowUserChangeEnabled) {
        this.allowUserChangeEnabled = allowUserChangeEnabled;
    }

    public boolean isProgramGroupEnabled() {
        return programGroupEnabled;
    }

    public void setProgramGroupEnabled(boolean programGroupEnabled) {
        this.programGroupEnabled = programGroupEnabled;
    }

    public boolean isAllowUserChangeAllUsers() {
        return allowUserChangeAllUsers;
    }

    public void setAllowUserChangeAllUsers(boolean allowUserChangeAllUsers) {
        this.allowUserChangeAllUsers = allowUserChangeAllUsers;
    }

    public boolean isAllUsers() {
        return allUsers;
    }

    public void setAllUsers(boolean allUsers) {
        this.allUsers = allUsers;
    }

    public boolean isShowWarningIfExists() {
        return showWarningIfExists;
    }

    public void setShowWarningIfExists(boolean showWarningIfExists) {
        this.showWarningIfExists = showWarningIfExists;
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
        // The panel from setFormPanel is used only if it arrives before the first call here.
        // Otherwise the placeholder that createComponent already returned stays the returned
        // component.
        if (formPanel == null) {
            formPanel = new JPanel();
            formPanel.setOpaque(false);
        }
        return formPanel;
    }

    @Override
    public boolean isScrollFormPanel() {
        // Fixed at false, with no property to change it in this class.
        return false;
    }

    @Override
    public String getTitle() {
        // The title is an i18n placeholder string, not display text, and it is returned as is
        // because this class does no lookup of the key.
        return "${i18n:StandardProgramGroupScreenTitle}";
    }

    @Override
    public String getSubTitle() {
        return "${i18n:StandardProgramGroupScreenSubTitle}";
    }

    @Override
    public JComponent createComponent() {
        return getFormPanel();
    }
}
