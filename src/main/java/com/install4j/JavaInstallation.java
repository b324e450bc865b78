/*
 * Holds one Java runtime's location, display name and version string, and treats any version not
 * starting with "1." as modern.
 */
package com.install4j;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaInstallation {

    public static final File EMPTY = new File("");

    private File file;
    private String name;
    private String version;

    /**
     * All three values are set only here; no setters exist, so an instance never changes after
     * construction.
     */
    public JavaInstallation(@NotNull File file, @NotNull String name, @NotNull String version) {
        this.file = file;
        this.name = name;
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    /**
     * For example, "1.8.0_292" is not modern, while "11.0.2" and "17" are.
     */
    public boolean isModernVersion() {
        return !version.startsWith("1.");
    }

    @NotNull
    public File getFile() {
        return file;
    }

    @NotNull
    public String getName() {
        return name;
    }

    /**
     * Null-tolerant form of isModernVersion: a missing installation is never modern.
     */
    public static boolean isModernInstallation(@Nullable JavaInstallation javaInstallation) {
        return javaInstallation != null && javaInstallation.isModernVersion();
    }
}
