/*
 * Holds the configuration shared by macOS media that ship an application bundle in an archive.
 * This covers the archive format, provisioning profile path, volume name, target architecture, DMG
 * window styling and layout, and a set of top-level files. Setters announce each change with
 * firePropertyChange before storing it. loadFromElement and saveToElement move the fields to and
 * from a JDOM element in matching order, handing common macOS settings to
 * readMacosCommon/saveMacosCommon and top-level files to the TopLevelFiles helper. Subclasses
 * choose the XML tag and the compiler.
 */
package com.install4j.config.macos;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.install4j.compiler.MediaCompiler;
import com.install4j.config.media.MediaSettingsBase;
import com.install4j.launcher2.ProjectFile;
import com.install4j.runtime.installer.MediaPlatformType;

import java.io.File;

import org.jdom2.Element;

/**
 * Abstract; the subclasses shown pass their tag name to the constructor and implement
 * initDisplayName and createCompiler.
 */
@XsdComplexType
public abstract class MacosBundleMedia extends MediaSettingsBase implements MacosCommonSettings {
    @XsdDoc("Output container format. DMG produces a styled disk image, TGZ a tarball, PKG an Apple Installer package, APPSTORE a signed package for App Store submission. → doc/concepts/codeSigning.md")
    public static final String ARCHIVE_TYPE = "archiveType";
    @XsdDoc("Path to a .provisionprofile embedded into the bundle. Required for App Store and certain notarized builds.")
    public static final String PROVISIONING_PROFILE = "provisioningProfile";
    
    /**
     * These constants are also the defaults passed to writeAttribute, so changing one changes what
     * saveToElement compares against for every project.
     */
    private static final ArchiveType DEFAULT_ARCHIVE_TYPE = ArchiveType.DMG;
    private static final String EMPTY = "";

    private ArchiveType archiveType = DEFAULT_ARCHIVE_TYPE;
    private String provisioningProfile = EMPTY;
    /**
     * Kept as a variable reference; getVolumeName passes it through expandVariable with the
     * caller's flag.
     */
    private String volumeName = "${compiler:sys.shortName}";
    private MacosArchitecture architecture = DEFAULT_ARCHITECTURE;
    private DmgStylingMode dmgStylingMode = DEFAULT_DMG_STYLING_MODE;
    private boolean useBackgroundImage = false;
    private String backgroundImageFile = EMPTY;
    /**
     * Window layout defaults: bundle icon at (100,100), window origin at (100,100), window size
     * 600x400, icon size 128.
     */
    private int bundleX = 100;
    private int bundleY = 100;
    private int windowX = 100;
    private int windowY = 100;
    private int windowWidth = 600;
    private int windowHeight = 400;
    private int iconSize = 128;
    /**
     * Created once in the constructor and never reassigned, so getTopLevelFiles returns the same
     * instance for the life of this media.
     */
    private TopLevelFiles macosCommon;

    public MacosBundleMedia(ProjectFile project, String tagName) {
        super(project, tagName);
        this.macosCommon = new TopLevelFiles(project);
    }

    @Override
    public String getVolumeName(boolean variables) {
        return expandVariable(volumeName, variables);
    }

    @Override
    public void setVolumeName(String volumeName) {
        // The event fires before the field changes, so a listener calling getVolumeName during the
        // event still sees the old value. Every setter in this class uses the same order.
        firePropertyChange("volumeName", this.volumeName, volumeName);
        this.volumeName = volumeName;
    }

    @Override
    public MacosArchitecture getArchitecture() {
        return architecture;
    }

    @Override
    public void setArchitecture(MacosArchitecture architecture) {
        firePropertyChange("architecture", this.architecture, architecture);
        this.architecture = architecture;
    }

    @Override
    public DmgStylingMode getDmgStylingMode() {
        return dmgStylingMode;
    }

    @Override
    public void setDmgStylingMode(DmgStylingMode dmgStylingMode) {
        firePropertyChange("dmgStylingMode", this.dmgStylingMode, dmgStylingMode);
        this.dmgStylingMode = dmgStylingMode;
    }

    @Override
    public boolean isUseBackgroundImage() {
        return useBackgroundImage;
    }

    @Override
    public void setUseBackgroundImage(boolean useBackgroundImage) {
        firePropertyChange("useBackgroundImage", this.useBackgroundImage, useBackgroundImage);
        this.useBackgroundImage = useBackgroundImage;
    }

    @Override
    public String getBackgroundImageFile(boolean variables) {
        return expandVariable(backgroundImageFile, variables);
    }

    @Override
    public void setBackgroundImageFile(String backgroundImageFile) {
        firePropertyChange("backgroundImageFile", this.backgroundImageFile, backgroundImageFile);
        this.backgroundImageFile = backgroundImageFile;
    }

    @Override
    public int getBundleX() {
        return bundleX;
    }

    @Override
    public void setBundleX(int bundleX) {
        firePropertyChange("bundleX", this.bundleX, bundleX);
        this.bundleX = bundleX;
    }

    @Override
    public int getBundleY() {
        return bundleY;
    }

    @Override
    public void setBundleY(int bundleY) {
        firePropertyChange("bundleY", this.bundleY, bundleY);
        this.bundleY = bundleY;
    }

    @Override
    public int getWindowX() {
        return windowX;
    }

    @Override
    public void setWindowX(int windowX) {
        firePropertyChange("windowX", this.windowX, windowX);
        this.windowX = windowX;
    }

    @Override
    public int getWindowY() {
        return windowY;
    }

    @Override
    public void setWindowY(int windowY) {
        firePropertyChange("windowY", this.windowY, windowY);
        this.windowY = windowY;
    }

    @Override
    public int getWindowWidth() {
        return windowWidth;
    }

    @Override
    public void setWindowWidth(int windowWidth) {
        firePropertyChange("windowWidth", this.windowWidth, windowWidth);
        this.windowWidth = windowWidth;
    }

    @Override
    public int getWindowHeight() {
        return windowHeight;
    }

    @Override
    public void setWindowHeight(int windowHeight) {
        firePropertyChange("windowHeight", this.windowHeight, windowHeight);
        this.windowHeight = windowHeight;
    }

    @Override
    public int getIconSize() {
        return iconSize;
    }

    @Override
    public void setIconSize(int iconSize) {
        firePropertyChange("iconSize", this.iconSize, iconSize);
        this.iconSize = iconSize;
    }

    @Override
    public TopLevelFiles getTopLevelFiles() {
        return macosCommon;
    }

    @Override
    public MediaPlatformType getPlatform() {
        return MediaPlatformType.MACOS;
    }

    public ArchiveType getArchiveType() {
        return archiveType;
    }

    public void setArchiveType(ArchiveType archiveType) {
        // The XML attribute name doubles as the property name, so listeners and the XML share
        // ARCHIVE_TYPE.
        firePropertyChange(ARCHIVE_TYPE, this.archiveType, archiveType);
        this.archiveType = archiveType;
    }

    public String getProvisioningProfile(boolean variables) {
        return expandVariable(provisioningProfile, variables);
    }

    public void setProvisioningProfile(String provisioningProfile) {
        firePropertyChange(PROVISIONING_PROFILE, this.provisioningProfile, provisioningProfile);
        this.provisioningProfile = provisioningProfile;
    }

    /**
     * The superclass loads first. Each readAttribute call receives the field's current value as
     * its fallback argument, so the field initializers' values stand in for attributes the element
     * lacks.
     */
    @Override
    protected void loadFromElement(Element e) {
        super.loadFromElement(e);
        archiveType = readAttribute(e, ARCHIVE_TYPE, archiveType);
        provisioningProfile = readAttribute(e, PROVISIONING_PROFILE, provisioningProfile);
        // Common settings are read before the top level files, in the same order saveToElement
        // writes them.
        readMacosCommon(e);
        macosCommon.readFrom(e);
    }

    /**
     * Mirrors loadFromElement step for step: superclass, archive type, profile, common macOS
     * settings, top-level files. Each attribute is handed its default constant alongside its
     * value.
     */
    @Override
    protected void saveToElement(Element e) {
        super.saveToElement(e);
        writeAttribute(e, ARCHIVE_TYPE, archiveType, DEFAULT_ARCHIVE_TYPE);
        writeAttribute(e, PROVISIONING_PROFILE, provisioningProfile, EMPTY);
        saveMacosCommon(e);
        macosCommon.writeTo(e);
    }

    /**
     * Three layers rebase their paths: the superclass, then the MacosCommonSettings default
     * method, then the top-level files. The default method would be hidden by this override unless
     * it is called explicitly through MacosCommonSettings.super.
     */
    @Override
    public void makeAllPathsRelative(File oldBase, File newBase) {
        super.makeAllPathsRelative(oldBase, newBase);
        MacosCommonSettings.super.makeAllPathsRelative(oldBase, newBase);
        macosCommon.relocatePaths(oldBase, newBase);
    }

    /**
     * Depends only on the archive format, returning true for DMG and false for TGZ and APPSTORE.
     * The compiler argument is not consulted.
     */
    @Override
    public boolean requiresAppleCredentials(MediaCompiler compileService) {
        return getArchiveType() == ArchiveType.DMG;
    }

    /**
     * True only for the APPSTORE archive type; DMG and TGZ return false.
     */
    @Override
    public boolean isUsable() {
        return getArchiveType() == ArchiveType.APPSTORE;
    }
}
