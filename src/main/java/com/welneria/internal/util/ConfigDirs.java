package com.welneria.internal.util;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Directories of the user's settings.
 */
public final class ConfigDirs {
    private ConfigDirs() {
    }

    /**
     * The settings directory with the given name in the user's home directory, such as
     * "~/.product8".
     */
    @NotNull
    public static File getUserDir(@NotNull String dirName) {
        return new File(System.getProperty("user.home"), dirName);
    }
}
