package com.welneria.internal.gui.laf;

import com.formdev.flatlaf.FlatLightLaf;

import org.jetbrains.annotations.NotNull;

/**
 * Installs the look and feel of the application windows. Each installation gets a new generation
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
        FlatLightLaf.setup();
        generation++;
    }

    /**
     * The number of look and feel installations so far.
     */
    public static synchronized int getGeneration() {
        return generation;
    }
}
