package com.welneria.internal.gui.laf;

import com.formdev.flatlaf.FlatDarculaLaf;
import com.formdev.flatlaf.FlatDarkLaf;
import com.formdev.flatlaf.FlatIntelliJLaf;
import com.formdev.flatlaf.FlatLaf;
import com.formdev.flatlaf.FlatLightLaf;
import com.formdev.flatlaf.themes.FlatMacDarkLaf;
import com.formdev.flatlaf.themes.FlatMacLightLaf;

import org.jetbrains.annotations.NotNull;

/**
 * Installs the look and feel of the application windows in the theme chosen in the settings. Each installation gets a new generation
 * number, so windows can tell whether their components still use an older look and feel.
 */
public final class LookAndFeelInstaller {
    private static int generation;

    private LookAndFeelInstaller() {
    }

    /**
     * @param testMode true when running under automated tests: the native window library is not
     *                 loaded, so the look and feel behaves the same on every machine
     */
    public static synchronized void install(@NotNull LafConfig config, boolean testMode) {
        if (testMode) {
            System.setProperty("flatlaf.useNativeLibrary", "false");
        }
        FlatLaf.setup(switch (config.getLafTheme()) {
            case LIGHT -> new FlatLightLaf();
            case DARK -> new FlatDarkLaf();
            case INTELLIJ -> new FlatIntelliJLaf();
            case DARCULA -> new FlatDarculaLaf();
            case MAC_LIGHT -> new FlatMacLightLaf();
            case MAC_DARK -> new FlatMacDarkLaf();
        });
        generation++;
    }

    /**
     * The number of look and feel installations so far.
     */
    public static synchronized int getGeneration() {
        return generation;
    }
}
