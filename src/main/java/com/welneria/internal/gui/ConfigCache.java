package com.welneria.internal.gui;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where an application keeps cached data: a cache directory in its configuration directory, and the
 * documentation URL from which cached help content comes.
 */
public class ConfigCache {
    private static final String CACHE_DIRECTORY_NAME = "cache";

    private final File configDir;
    private final String docUrl;

    public ConfigCache(@NotNull File configDir, @Nullable String docUrl) {
        this.configDir = configDir;
        this.docUrl = docUrl;
    }

    /** The cache directory; it is created if it does not exist. */
    @NotNull
    public File getCacheDir() {
        File dir = new File(configDir, CACHE_DIRECTORY_NAME);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    @Nullable
    public String getDocUrl() {
        return docUrl;
    }
}
