/*
 * Holds the settings of an installation directory chooser form component as JavaBean properties
 * and builds its center area: an empty text field with a Browse button beside it. Each setting is
 * a plain field with a getter and setter pair, and most of the boolean flags start enabled. The
 * leading label on the left comes from LeadingLabelComponent, which this class extends.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ScriptProperty;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Bean for the installation directory chooser component, with the properties that InstallationDirectoryChooserComponentBeanInfo describes.
 */
public class InstallationDirectoryChooserComponent extends LeadingLabelComponent {

    /**
     * Seven of the eleven flags below start as true; showRequiredDiskSpace, showFreeDiskSpace,
     * noWritableCheckIfInstallingForAllUsers and allowSpacesOnUnix start as false.
     */
    private boolean checkFreeSpace = true;
    private boolean showRequiredDiskSpace;
    private boolean showFreeDiskSpace;
    private boolean suggestAppDir = true;
    private boolean existingDirWarning = true;
    private boolean validateApplicationId = true;
    private boolean checkWritable = true;
    /**
     * Starts false, unlike checkWritable just above it.
     */
    private boolean noWritableCheckIfInstallingForAllUsers;
    private boolean allowSpacesOnUnix;
    private boolean standardValidation = true;
    private boolean manualEntryAllowed = true;
    /**
     * Null until a script is set; no default script object is created.
     */
    private ScriptProperty validationScript;

    public boolean isCheckFreeSpace() {
        return checkFreeSpace;
    }

    public void setCheckFreeSpace(boolean checkFreeSpace) {
        this.checkFreeSpace = checkFreeSpace;
    }

    public boolean isShowRequiredDiskSpace() {
        return showRequiredDiskSpace;
    }

    public void setShowRequiredDiskSpace(boolean showRequiredDiskSpace) {
        this.showRequiredDiskSpace = showRequiredDiskSpace;
    }

    public boolean isShowFreeDiskSpace() {
        return showFreeDiskSpace;
    }

    public void setShowFreeDiskSpace(boolean showFreeDiskSpace) {
        this.showFreeDiskSpace = showFreeDiskSpace;
    }

    public boolean isSuggestAppDir() {
        return suggestAppDir;
    }

    public void setSuggestAppDir(boolean suggestAppDir) {
        this.suggestAppDir = suggestAppDir;
    }

    public boolean isExistingDirWarning() {
        return existingDirWarning;
    }

    public void setExistingDirWarning(boolean existingDirWarning) {
        this.existingDirWarning = existingDirWarning;
    }

    public boolean isValidateApplicationId() {
        return validateApplicationId;
    }

    public void setValidateApplicationId(boolean validateApplicationId) {
        this.validateApplicationId = validateApplicationId;
    }

    public boolean isCheckWritable() {
        return checkWritable;
    }

    public void setCheckWritable(boolean checkWritable) {
        this.checkWritable = checkWritable;
    }

    public boolean isNoWritableCheckIfInstallingForAllUsers() {
        return noWritableCheckIfInstallingForAllUsers;
    }

    public void setNoWritableCheckIfInstallingForAllUsers(boolean noWritableCheckIfInstallingForAllUsers) {
        this.noWritableCheckIfInstallingForAllUsers = noWritableCheckIfInstallingForAllUsers;
    }

    public boolean isAllowSpacesOnUnix() {
        return allowSpacesOnUnix;
    }

    public void setAllowSpacesOnUnix(boolean allowSpacesOnUnix) {
        this.allowSpacesOnUnix = allowSpacesOnUnix;
    }

    public boolean isStandardValidation() {
        return standardValidation;
    }

    public void setStandardValidation(boolean standardValidation) {
        this.standardValidation = standardValidation;
    }

    public boolean isManualEntryAllowed() {
        return manualEntryAllowed;
    }

    public void setManualEntryAllowed(boolean manualEntryAllowed) {
        this.manualEntryAllowed = manualEntryAllowed;
    }

    public ScriptProperty getValidationScript() {
        return validationScript;
    }

    public void setValidationScript(ScriptProperty validationScript) {
        this.validationScript = validationScript;
    }

    @Override
    public JComponent createCenterComponent() {
        // The 5-pixel horizontal gap of the BorderLayout separates the button from the text field,
        // and the field in CENTER takes all the width the button in EAST leaves.
        JPanel panel = new JPanel(new BorderLayout(5, 0));
        // Non-opaque so the form background shows through around the two widgets.
        panel.setOpaque(false);
        // The text field starts empty; this method fills in no directory.
        panel.add(new JTextField(), BorderLayout.CENTER);
        // The button label is a fixed English string, and this method attaches no action listener.
        panel.add(new JButton("Browse..."), BorderLayout.EAST);
        return panel;
    }
}
