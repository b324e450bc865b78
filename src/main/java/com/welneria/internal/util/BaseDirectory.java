package com.welneria.internal.util;

import java.io.File;
import java.net.URISyntaxException;
import java.security.CodeSource;

import org.jetbrains.annotations.NotNull;

/**
 * Where a program runs from, found from the location its class was loaded from. Installed, the
 * class comes from a jar file in the "lib" directory and the base directory is the "bin"
 * directory beside it. In development the class comes from a classes directory, which is then the
 * base directory.
 */
public final class BaseDirectory {
    private final File location;

    private BaseDirectory(File location) {
        this.location = location;
    }

    @NotNull
    public static BaseDirectory forClass(@NotNull Class<?> type) {
        File location = null;
        CodeSource codeSource = type.getProtectionDomain().getCodeSource();
        if (codeSource != null && codeSource.getLocation() != null) {
            try {
                location = new File(codeSource.getLocation().toURI());
            } catch (URISyntaxException | IllegalArgumentException e) {
                location = new File(codeSource.getLocation().getPath());
            }
        }
        return new BaseDirectory(location != null ? location.getAbsoluteFile() : new File(System.getProperty("user.dir")));
    }

    /**
     * True when the class was loaded from a directory rather than a jar file.
     */
    public boolean isDevelopment() {
        return location.isDirectory();
    }

    @NotNull
    public File getDirectory() {
        if (isDevelopment()) {
            return location;
        }
        File libDir = location.getParentFile();
        File rootDir = libDir != null ? libDir.getParentFile() : null;
        return rootDir != null ? new File(rootDir, "bin") : new File(System.getProperty("user.dir"));
    }
}
