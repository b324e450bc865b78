/*
 * Models an extra file copied to the top level of the macOS output. It adds a permission mode
 * override and an icon position to the source path that SourceFileMedia holds. The stored mode
 * applies only when overrideMode is set; otherwise getEffectiveMode takes the default file mode
 * from the project's file settings. Save and load handle the superclass first, then the mode pair,
 * then the icon location. getVerboseSuffix appends the icon and mode text to the label.
 */
package com.install4j.config.macos;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdElementName;
import com.install4j.config.ConfigMessages;
import com.install4j.config.FileSettings;
import com.install4j.config.Install4JConfig;
import com.install4j.launcher2.ProjectFile;

import org.jdom2.Element;

@XsdComplexType
public class TopLevelFile extends SourceFileMedia implements IconLocation {
    @XsdElementName
    @XsdDoc("Extra file placed at the top level of the DMG/folder. The 'name' attribute is the destination filename.")
    public static final String ELEMENT_NAME = "file";

    @XsdDoc("When true, the entry's mode replaces the file's permissions; otherwise the project default applies.")
    private static final String OVERRIDE_MODE_KEY = "overrideMode";
    @XsdDoc("Octal Unix permission mode for this file (e.g. '755'). Effective when overrideMode=true.")
    private static final String MODE_KEY = "mode";

    /**
     * The mode is held as a string such as "644" or "755" and is not parsed here.
     */
    public static final String DEFAULT_MODE = "644";
    private static final boolean DEFAULT_OVERRIDE_MODE = false;

    private boolean overrideMode = DEFAULT_OVERRIDE_MODE;
    private String mode = DEFAULT_MODE;
    /**
     * The icon position starts disabled at 0,0 and goes to and from XML through saveIconLocation
     * and readIconLocation rather than directly.
     */
    private boolean useIconLocation = false;
    private int iconX = 0;
    private int iconY = 0;

    public TopLevelFile(ProjectFile root) {
        super(root, ELEMENT_NAME);
    }

    public boolean isOverrideMode() {
        return overrideMode;
    }

    public void setOverrideMode(boolean overrideMode) {
        firePropertyChange(OVERRIDE_MODE_KEY, this.overrideMode, overrideMode);
        this.overrideMode = overrideMode;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        firePropertyChange(MODE_KEY, this.mode, mode);
        this.mode = mode;
    }

    /**
     * When overrideMode is false, the stored mode is ignored and the value is the project's default
     * file mode. getMode alone therefore does not tell which mode applies.
     */
    public String getEffectiveMode() {
        return overrideMode ? mode : getIconConfig().getDefaultFileMode();
    }

    @Override
    public boolean isUseIconLocation() {
        return useIconLocation;
    }

    @Override
    public void setUseIconLocation(boolean useIconLocation) {
        firePropertyChange("useIconLocation", this.useIconLocation, useIconLocation);
        this.useIconLocation = useIconLocation;
    }

    @Override
    public int getIconX() {
        return iconX;
    }

    @Override
    public void setIconX(int iconX) {
        firePropertyChange("iconX", this.iconX, iconX);
        this.iconX = iconX;
    }

    @Override
    public int getIconY() {
        return iconY;
    }

    @Override
    public void setIconY(int iconY) {
        firePropertyChange("iconY", this.iconY, iconY);
        this.iconY = iconY;
    }

    /**
     * Requires the root to be an Install4JConfig; the cast fails for any other ProjectFile.
     */
    private FileSettings getIconConfig() {
        return ((Install4JConfig) getRoot()).getFileSettings();
    }

    @Override
    protected void saveToElement(Element element) {
        // Superclass attributes come first, then the mode pair with their defaults, then the icon
        // location; loadFromElement keeps the same order.
        super.saveToElement(element);
        writeAttribute(element, OVERRIDE_MODE_KEY, overrideMode, DEFAULT_OVERRIDE_MODE);
        writeAttribute(element, MODE_KEY, mode, DEFAULT_MODE);
        saveIconLocation(element);
    }

    @Override
    protected void loadFromElement(Element element) {
        super.loadFromElement(element);
        overrideMode = readAttribute(element, OVERRIDE_MODE_KEY, overrideMode);
        mode = readAttribute(element, MODE_KEY, mode);
        readIconLocation(element);
    }

    @Override
    protected String getVerboseSuffix() {
        // The icon text comes before the mode text, and the mode part adds nothing unless
        // overrideMode is set.
        return super.getVerboseSuffix() + getIconVerbose() + getModeVerbose();
    }

    private String getModeVerbose() {
        // For example, with overrideMode true and mode "755" the fallback message gives " mode
        // 755". With overrideMode false, even a changed mode is not shown.
        if (overrideMode) {
            return ConfigMessages.formatMessage("top.level.file.entry.mode.verbose", " mode {0}",
                    new Object[]{mode});
        }
        return "";
    }
}
