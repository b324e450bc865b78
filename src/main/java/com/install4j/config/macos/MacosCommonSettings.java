/*
 * Declares the macOS media settings: DMG volume name, target architecture, DMG window styling and
 * layout, and the top-level files, together with their XML keys and defaults. Implementors supply
 * the getters and setters and hold all the state. The default methods use those accessors to write
 * the twelve attributes to an element and to read them back.
 */
package com.install4j.config.macos;

import com.welneria.internal.util.XmlAttributes;
import com.welneria.xsdgen.api.XsdDoc;
import com.install4j.compiler.MediaCompiler;
import com.install4j.config.Install4JConfig;

import java.io.File;

import org.jdom2.Element;

public interface MacosCommonSettings {
    @XsdDoc("Name shown for the mounted DMG volume in Finder. May contain compiler variables.")
    String VOLUME_NAME_KEY = "volumeName";
    @XsdDoc("Target CPU architecture for the produced macOS bundle. Selects which JRE flavor is bundled.")
    String ARCHITECTURE_KEY = "architecture";
    @XsdDoc("How the mounted DMG window is styled.")
    String DMG_STYLING_MODE_KEY = "dmgStylingMode";
    @XsdDoc("When true, backgroundImageFile is shown as the DMG window background.")
    String USE_BACKGROUND_IMAGE_KEY = "useBackgroundImage";
    @XsdDoc("Path to the DMG window background image (typically a 600x400 .png or .tiff). Effective when useBackgroundImage=true.")
    String BACKGROUND_IMAGE_FILE_KEY = "backgroundImageFile";
    @XsdDoc("X coordinate of the application bundle's icon inside the DMG window, in pixels.")
    String BUNDLE_X_KEY = "bundleX";
    @XsdDoc("Y coordinate of the application bundle's icon inside the DMG window, in pixels.")
    String BUNDLE_Y_KEY = "bundleY";
    @XsdDoc("X coordinate of the DMG window when first opened, in pixels.")
    String WINDOW_X_KEY = "windowX";
    @XsdDoc("Y coordinate of the DMG window when first opened, in pixels.")
    String WINDOW_Y_KEY = "windowY";
    @XsdDoc("Width of the DMG window when first opened, in pixels.")
    String WINDOW_WIDTH_KEY = "windowWidth";
    @XsdDoc("Height of the DMG window when first opened, in pixels.")
    String WINDOW_HEIGHT_KEY = "windowHeight";
    @XsdDoc("Icon size used for items in the DMG window, in pixels (e.g. 64, 96, 128).")
    String ICON_SIZE_KEY = "iconSize";

    /**
     * Contains a compiler variable reference rather than plain text; saveMacosCommon passes it
     * alongside getVolumeName(false), the non-resolving form.
     */
    String DEFAULT_VOLUME_NAME = "${compiler:sys.shortName}";
    MacosArchitecture DEFAULT_ARCHITECTURE = MacosArchitecture.DEFAULT;
    DmgStylingMode DEFAULT_DMG_STYLING_MODE = DmgStylingMode.DEFAULT;
    boolean DEFAULT_USE_BACKGROUND_IMAGE = false;
    String DEFAULT_BACKGROUND_IMAGE_FILE = "";
    /**
     * Together these give a 600 by 400 window at 100,100 with 128-pixel icons, and place the
     * bundle icon at 100,100 inside it.
     */
    int DEFAULT_BUNDLE_X = 100;
    int DEFAULT_BUNDLE_Y = 100;
    int DEFAULT_WINDOW_X = 100;
    int DEFAULT_WINDOW_Y = 100;
    int DEFAULT_WINDOW_WIDTH = 600;
    int DEFAULT_WINDOW_HEIGHT = 400;
    int DEFAULT_ICON_SIZE = 128;

    /**
     * Resolve false is the form that the save and relocate default methods use.
     */
    String getVolumeName(boolean resolve);

    void setVolumeName(String volumeName);

    MacosArchitecture getArchitecture();

    void setArchitecture(MacosArchitecture architecture);

    DmgStylingMode getDmgStylingMode();

    void setDmgStylingMode(DmgStylingMode dmgStylingMode);

    boolean isUseBackgroundImage();

    void setUseBackgroundImage(boolean useBackgroundImage);

    String getBackgroundImageFile(boolean resolve);

    void setBackgroundImageFile(String backgroundImageFile);

    int getBundleX();

    void setBundleX(int bundleX);

    int getBundleY();

    void setBundleY(int bundleY);

    int getWindowX();

    void setWindowX(int windowX);

    int getWindowY();

    void setWindowY(int windowY);

    int getWindowWidth();

    void setWindowWidth(int windowWidth);

    int getWindowHeight();

    void setWindowHeight(int windowHeight);

    int getIconSize();

    void setIconSize(int iconSize);

    TopLevelFiles getTopLevelFiles();

    boolean requiresAppleCredentials(MediaCompiler mediaCompiler);

    boolean isUsable();

    /**
     * Writes the twelve settings in a fixed order, pairing each value with its default constant.
     * The string settings are taken with resolve false.
     */
    default void saveMacosCommon(Element element) {
        XmlAttributes.setAttribute(element, VOLUME_NAME_KEY, getVolumeName(false), DEFAULT_VOLUME_NAME);
        XmlAttributes.setAttribute(element, ARCHITECTURE_KEY, getArchitecture(), DEFAULT_ARCHITECTURE);
        XmlAttributes.setAttribute(element, DMG_STYLING_MODE_KEY, getDmgStylingMode(), DEFAULT_DMG_STYLING_MODE);
        XmlAttributes.setAttribute(element, USE_BACKGROUND_IMAGE_KEY, isUseBackgroundImage(), DEFAULT_USE_BACKGROUND_IMAGE);
        XmlAttributes.setAttribute(element, BACKGROUND_IMAGE_FILE_KEY, getBackgroundImageFile(false), DEFAULT_BACKGROUND_IMAGE_FILE);
        XmlAttributes.setAttribute(element, BUNDLE_X_KEY, getBundleX(), DEFAULT_BUNDLE_X);
        XmlAttributes.setAttribute(element, BUNDLE_Y_KEY, getBundleY(), DEFAULT_BUNDLE_Y);
        XmlAttributes.setAttribute(element, WINDOW_X_KEY, getWindowX(), DEFAULT_WINDOW_X);
        XmlAttributes.setAttribute(element, WINDOW_Y_KEY, getWindowY(), DEFAULT_WINDOW_Y);
        XmlAttributes.setAttribute(element, WINDOW_WIDTH_KEY, getWindowWidth(), DEFAULT_WINDOW_WIDTH);
        XmlAttributes.setAttribute(element, WINDOW_HEIGHT_KEY, getWindowHeight(), DEFAULT_WINDOW_HEIGHT);
        XmlAttributes.setAttribute(element, ICON_SIZE_KEY, getIconSize(), DEFAULT_ICON_SIZE);
    }

    /**
     * Each attribute is read with the implementor's current value as its default and passed back
     * through the setter. Every setter therefore runs, and any change handling in it fires, even
     * when the value is unchanged.
     */
    default void readMacosCommon(Element element) {
        setVolumeName(XmlAttributes.getString(element, VOLUME_NAME_KEY, getVolumeName(false)));
        setArchitecture(XmlAttributes.getEnum(element, ARCHITECTURE_KEY, getArchitecture()));
        setDmgStylingMode(XmlAttributes.getEnum(element, DMG_STYLING_MODE_KEY, getDmgStylingMode()));
        setUseBackgroundImage(XmlAttributes.getBoolean(element, USE_BACKGROUND_IMAGE_KEY, isUseBackgroundImage()));
        setBackgroundImageFile(XmlAttributes.getString(element, BACKGROUND_IMAGE_FILE_KEY, getBackgroundImageFile(false)));
        setBundleX(XmlAttributes.getInt(element, BUNDLE_X_KEY, getBundleX()));
        setBundleY(XmlAttributes.getInt(element, BUNDLE_Y_KEY, getBundleY()));
        setWindowX(XmlAttributes.getInt(element, WINDOW_X_KEY, getWindowX()));
        setWindowY(XmlAttributes.getInt(element, WINDOW_Y_KEY, getWindowY()));
        setWindowWidth(XmlAttributes.getInt(element, WINDOW_WIDTH_KEY, getWindowWidth()));
        setWindowHeight(XmlAttributes.getInt(element, WINDOW_HEIGHT_KEY, getWindowHeight()));
        setIconSize(XmlAttributes.getInt(element, ICON_SIZE_KEY, getIconSize()));
    }

    /**
     * Only the background image path is rebased from the old project file location to the new one.
     * None of the other settings here holds a path, and top-level file sources are handled by
     * TopLevelFiles.relocatePaths.
     */
    default void makeAllPathsRelative(File oldProjectFile, File newProjectFile) {
        setBackgroundImageFile(Install4JConfig.resolvePath(getBackgroundImageFile(false), oldProjectFile, newProjectFile));
    }
}
