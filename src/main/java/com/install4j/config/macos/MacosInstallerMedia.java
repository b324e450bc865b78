/*
 * Configuration base for macOS installer media. Alongside the settings inherited from
 * MacosMediaBase, it keeps the installer bundle name, DMG volume name, target architecture, Finder
 * window styling and layout, a DMG compression flag and the top-level files. Setters fire a
 * property change before storing. Load and save handle the fields in one shared order: superclass,
 * installer name, common macOS settings, compression flag, then top-level files. The installer
 * name can be returned raw or resolved through the project root's resolver.
 */
package com.install4j.config.macos;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.install4j.compiler.MediaCompiler;
import com.install4j.compiler.macos.MacBundler;
import com.install4j.config.jrebundle.DefaultJreBundleConfig;
import com.install4j.config.jrebundle.JreBundleConfig;
import com.install4j.config.media.MacosMediaBase;
import com.install4j.launcher2.ProjectFile;
import com.install4j.runtime.installer.MediaPlatformType;

import java.io.File;
import java.util.Objects;

import org.jdom2.Element;

@XsdComplexType
public abstract class MacosInstallerMedia extends MacosMediaBase implements MacosCommonSettings {
    @XsdDoc("When true, the resulting DMG is created with hdiutil compression (UDBZ); off uses UDZO. → doc/concepts/mediaFiles.md (macOS)")
    private static final String COMPRESS_DMG = "compressDmg";

    @XsdDoc("Display name of the installer .app bundle (without the .app suffix). May contain compiler and i18n variables.")
    private static final String INSTALLER_NAME = "installerName";

    /**
     * The default nests a compiler variable inside an i18n variable. saveToElement compares
     * against this exact string.
     */
    private static final String DEFAULT_INSTALLER_NAME = "${i18n:InstallerName(${compiler:sys.fullName})}";
    private static final boolean DEFAULT_COMPRESS_DMG = false;

    private TopLevelFiles macosCommon;
    private String installerName = DEFAULT_INSTALLER_NAME;
    private String volumeName = "${compiler:sys.shortName}";
    private MacosArchitecture architecture = DEFAULT_ARCHITECTURE;
    private DmgStylingMode dmgStylingMode = DEFAULT_DMG_STYLING_MODE;
    private boolean useBackgroundImage = false;
    private String backgroundImageFile = "";
    /**
     * Layout defaults equal those of MacosBundleMedia: bundle icon and window at (100,100), a
     * 600x400 window and icon size 128.
     */
    private int bundleX = 100;
    private int bundleY = 100;
    private int windowX = 100;
    private int windowY = 100;
    private int windowWidth = 600;
    private int windowHeight = 400;
    private int iconSize = 128;
    private boolean compressDmg = DEFAULT_COMPRESS_DMG;

    protected MacosInstallerMedia(ProjectFile project, String tagName) {
        super(project, tagName);
        // The top-level files helper is created once per media and never reassigned.
        macosCommon = new TopLevelFiles(project);
    }

    @Override
    protected String getDefaultName() {
        // The default name is the sys.fullName compiler variable, left as a variable reference.
        return "${compiler:sys.fullName}";
    }

    public String getInstallerName(boolean returnVariableString) {
        // Passes the same flag for both arguments. true both expands the name and runs it through
        // the resolver; false passes false to expandVariable and skips the resolver.
        return getResolvedInstallerName(returnVariableString, returnVariableString);
    }

    public String getResolvedInstallerName(boolean returnVariableString, boolean resolveVariablesOfOutput) {
        // Two separate switches: the first goes to expandVariable, and the second decides whether
        // the result then goes through the root's resolver. Example: (false, true) passes false to
        // expandVariable but still resolves the result, a combination that getInstallerName never
        // produces.
        String iname = expandVariable(installerName, returnVariableString);
        if (resolveVariablesOfOutput) {
            iname = getRoot().getResolver().expand(iname);
        }
        return iname;
    }

    public void setInstallerName(String installerName) {
        firePropertyChange(INSTALLER_NAME, this.installerName, installerName);
        this.installerName = installerName;
    }

    @Override
    public String getVolumeName(boolean verbose) {
        return expandVariable(volumeName, verbose);
    }

    @Override
    public void setVolumeName(String volumeName) {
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

    public void setCompressDmg(boolean compressDmg) {
        // The property name and the XML attribute name are the same constant.
        firePropertyChange(COMPRESS_DMG, this.compressDmg, compressDmg);
        this.compressDmg = compressDmg;
    }

    public boolean isCompressDmg() {
        return compressDmg;
    }

    @Override
    public MediaPlatformType getPlatform() {
        return MediaPlatformType.MACOS;
    }

    @Override
    public JreBundleConfig createConfigModel() {
        // Builds a new default JRE bundle model bound to the project root on each call.
        return new DefaultJreBundleConfig(getRoot());
    }

    @Override
    public TopLevelFiles getTopLevelFiles() {
        return macosCommon;
    }

    /**
     * Unlike MacosBundleMedia there is no archive type or provisioning profile here; the installer
     * name is read in their place, ahead of the common settings.
     */
    @Override
    protected void loadFromElement(Element e) {
        super.loadFromElement(e);
        installerName = readAttribute(e, INSTALLER_NAME, installerName);
        readMacosCommon(e);
        // Read after the common settings, in the same order saveToElement writes it.
        compressDmg = readAttribute(e, COMPRESS_DMG, compressDmg);
        // Top level files load last, matching saveToElement.
        macosCommon.readFrom(e);
    }

    @Override
    protected void saveToElement(Element e) {
        super.saveToElement(e);
        // Each value is written together with its default constant, the same constants the field
        // initializers use.
        writeAttribute(e, INSTALLER_NAME, installerName, DEFAULT_INSTALLER_NAME);
        saveMacosCommon(e);
        writeAttribute(e, COMPRESS_DMG, compressDmg, DEFAULT_COMPRESS_DMG);
        macosCommon.writeTo(e);
    }

    /**
     * Same three-layer rebase as MacosBundleMedia: the superclass, the MacosCommonSettings default
     * reached explicitly through its super reference, then the top-level files.
     */
    @Override
    public void makeAllPathsRelative(File oldBase, File newBase) {
        super.makeAllPathsRelative(oldBase, newBase);
        MacosCommonSettings.super.makeAllPathsRelative(oldBase, newBase);
        macosCommon.relocatePaths(oldBase, newBase);
    }

    @Override
    public boolean requiresAppleCredentials(MediaCompiler compileService) {
        // Asks MacBundler for the installer type of this compile and compares it to "dmg" with
        // Objects.equals, so a null type yields false instead of throwing.
        return Objects.equals(MacBundler.getInstallerType(compileService), "dmg");
    }

    @Override
    public boolean isUsable() {
        // Always false for installer media, whatever the settings.
        return false;
    }
}
