/*
 * Central place for the GUI's icons and its one-time Swing setup. Icons come from two IconCache
 * roots, and the static resolver lets ImageLoader fall back through both caches and then an
 * images/ folder beside Install4JApplication. The bitmap window icons are loaded while the class
 * initializes, so the caches and the resolver must be declared above them. Only the first
 * initialize() call does any work: it reports progress to the splash screen, configures the look
 * and feel unless the installer property is set, and decides whether UI effects are on.
 */
package com.install4j;

import com.welneria.internal.gui.AppIcon;
import com.welneria.internal.gui.AppWindows;
import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.ConfirmOption;
import com.welneria.internal.gui.IconCache;
import com.welneria.internal.gui.AppIcon;
import com.welneria.internal.gui.ImageLoader;
import com.welneria.internal.gui.LocalizedAction;
import com.welneria.internal.gui.SvgLoader;
import com.welneria.internal.gui.UiEffects;
import com.welneria.internal.gui.laf.LookAndFeelInstaller;
import com.install4j.api.launcher.SplashScreen;
import com.install4j.config.ConfigDefaults;
import com.install4j.launcher.Dialogs;
import com.install4j.runtime.beans.common.BeanIconHolder;

import java.awt.Component;
import java.awt.Image;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.plaf.BorderUIResource;

/**
 * The private constructor blocks instances, so only static members are used; the unqualified calls
 * to toImage and showChoice resolve to helpers inherited through Dialogs.
 */
public class AppUi extends Dialogs {

    private AppUi() {
    }

    /**
     * loadIcon and its variants read only the installer root, while the base root is reached only
     * through svgResourceResolver.
     */
    private static IconCache installerSvgLoader = new IconCache("com/install4j/svg/");
    private static IconCache baseSvgLoader = new IconCache("com/install4j/base/svg/");

    /**
     * Tries the installer svg folder, then the base svg folder, then images/<name> relative to
     * Install4JApplication's package; each null falls through to the next step, and the last
     * result, possibly null, is returned as is.
     */
    public static final SvgLoader.ResourceResolver svgResourceResolver = name -> {
        URL res = installerSvgLoader.getResource(name);
        if (res != null) return res;
        res = baseSvgLoader.getResource(name);
        if (res != null) return res;
        return Install4JApplication.class.getResource("images/" + name);
    };

    /**
     * Loaded during static initialization through svgResourceResolver, which is why the resolver
     * field must come first; a failed load leaves the field null after printing a warning.
     */
    public static final Icon icon16 = AppUi.loadImageIcon("install4j_16.png");
    public static final Icon icon32 = loadImageIcon("install4j_32.png");
    public static final Icon icon256 = loadImageIcon("install4j_256@n.png");

    /**
     * The list is ordered from the 16 to the 256 file, and PlatformHooks.getWindowImageIcons hands
     * it to windows.
     */
    public static final List<Image> windowIcons = Arrays.asList(
            toImage(icon16),
            toImage(loadImageIcon("install4j_24@n.png")),
            toImage(icon32),
            toImage(loadImageIcon("install4j_48@n.png")),
            toImage(loadImageIcon("install4j_64@n.png")),
            toImage(loadImageIcon("install4j_128@n.png")),
            toImage(icon256)
    );
    /**
     * Sizes passed to getIconOfSize for the small and large icons that loadBeanIconHolder builds.
     */
    private static int smallIconSize = 18;
    private static int largeIconSize = 26;

    public static AppIcon loadIcon(String name) {
        return installerSvgLoader.getIcon(name);
    }

    public static AppIcon loadIconOfSize(String name, int size) {
        return installerSvgLoader.getSquareIcon(name, size);
    }

    public static AppIcon loadScaledIcon(String name, int width, int height) {
        return installerSvgLoader.getIconSized(name, width, height);
    }

    public static AppIcon loadIconVariant(String name, int size) {
        return installerSvgLoader.getIconOfSize(name, size);
    }

    public static AppIcon loadToolbarIcon(String name) {
        return installerSvgLoader.getToolbarIcon(name);
    }

    public static AppIcon loadMenuIcon(String name) {
        return installerSvgLoader.getMenuIcon(name);
    }

    public static AppIcon loadTreeIcon(String name) {
        return installerSvgLoader.getTreeIcon(name);
    }

    public static AppIcon loadIconSource(String name) {
        return installerSvgLoader.getIconSource(name);
    }

    public static BeanIconHolder loadBeanIconHolder(String name) {
        return new BeanIconHolder(
                installerSvgLoader.getIconOfSize(name, smallIconSize),
                installerSvgLoader.getIconOfSize(name, largeIconSize));
    }

    /**
     * Returns null when ImageLoader finds nothing, after printing a localized warning with the
     * name to standard error, so callers must handle null.
     */
    public static Icon loadImageIcon(String name) {
        Icon icon = ImageLoader.loadIcon(name, svgResourceResolver);
        if (icon == null) {
            System.err.println(Messages2.message("image.loadFailed.message", "Could not load image: {0,comment:image file name}", name));
        }
        return icon;
    }

    /**
     * Set by the first initialize() call so that later calls return at once.
     */
    private static boolean initialized;

    public static void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        // A ConnectionException from the splash screen is swallowed, so startup continues without
        // the progress text.
        try {
            SplashScreen.writeMessage(Messages2.message("startup.initializing.message", "Initializing install4j ..."));
        } catch (SplashScreen.ConnectionException e) {
            // ignore
        }

        // Boolean.getBoolean is true only when the system property equals "true", ignoring case;
        // otherwise the look and feel is configured here.
        if (!Boolean.getBoolean("install4j.installer")) {
            configureLookAndFeel();
        }

        boolean testMode = Install4JApplication.isTestEnvironment();
        // Effects are on only when the saved defaults allow them and the test environment is not
        // active.
        UiEffects.setEnabled(ConfigDefaults.getInstance().isEffectsEnabled() && !testMode);

        // A zero-inset empty border removes the split pane's outer border; wrapping it as a
        // UIResource makes Swing treat it as a look-and-feel default.
        UIManager.put("SplitPane.border", new BorderUIResource.EmptyBorderUIResource(0, 0, 0, 0));
    }

    /**
     * In size-only mode no look and feel is installed, and defaultFont, medium.font and small.font
     * all point at the current Label.font; either way, borders, icon modes for the default and
     * "editor" action groups, and a text line count of 2 are set afterwards.
     */
    public static void configureLookAndFeel() {
        ConfigDefaults defaults = ConfigDefaults.getInstance();
        boolean sizeOnly = BorderUtil.isSizeOnly();

        if (!sizeOnly) {
            LookAndFeelInstaller.install(defaults, Install4JApplication.isTestEnvironment());
        } else {
            UIManager.put("defaultFont", UIManager.get("Label.font"));
            UIManager.put("medium.font", UIManager.get("Label.font"));
            UIManager.put("small.font", UIManager.get("Label.font"));
        }

        BorderUtil.install();
        LocalizedAction.setIconMode(null, defaults.getIconMode());
        LocalizedAction.setIconMode("editor", defaults.getEditorIconMode());
        LocalizedAction.setTextLineCount(2);
    }

    /**
     * Asks the discard question over the current parent window from AppWindows and returns the
     * accepted state of the returned choice.
     */
    public static boolean confirmDiscard() {
        return showChoice(AppWindows.getParentWindow(), Messages2.message("project.discard.question", "Discard changes?"), null, ConfirmOption.CANCEL, ConfirmOption.CANCEL, JOptionPane.QUESTION_MESSAGE).isAccepted();
    }

}
