package com.welneria.internal.gui;

import java.awt.Dimension;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Remembers the sizes of windows by window name in the user preferences, so that a window opens again
 * with the size it had when it was last closed.
 */
public final class WindowSizeCache {
    private static final String NODE = "com/welneria/internal/gui/windowSizes";

    private WindowSizeCache() {
    }

    @Nullable
    public static Dimension get(@NotNull String windowName) {
        String value = node().get(windowName, null);
        if (value == null) {
            return null;
        }
        String[] parts = value.split("x");
        if (parts.length != 2) {
            return null;
        }
        try {
            return new Dimension(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static void put(@NotNull String windowName, @NotNull Dimension size) {
        node().put(windowName, size.width + "x" + size.height);
    }

    /**
     * Forgets all remembered window sizes.
     */
    public static void clear() {
        Preferences node = node();
        try {
            node.clear();
            node.flush();
        } catch (BackingStoreException ignored) {
        }
    }

    private static Preferences node() {
        return Preferences.userRoot().node(NODE);
    }
}
