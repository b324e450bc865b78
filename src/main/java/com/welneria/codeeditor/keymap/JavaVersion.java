package com.welneria.codeeditor.keymap;

import org.jetbrains.annotations.Nullable;

/**
 * The Java language level that scripts are compiled and analyzed with.
 */
public enum JavaVersion {
    JAVA_1_8("1.8", 8),
    JAVA_11("11", 11),
    JAVA_17("17", 17),
    JAVA_21("21", 21),
    JAVA_25("25", 25);

    private final String versionString;
    private final int release;

    JavaVersion(String versionString, int release) {
        this.versionString = versionString;
        this.release = release;
    }

    /**
     * The version as written for javac's -source/-target and the Eclipse compiler options, such
     * as "1.8" or "17".
     */
    public String getVersionString() {
        return versionString;
    }

    /**
     * The feature release number, such as 8 or 17, as used by javac's --release.
     */
    public int getRelease() {
        return release;
    }

    /**
     * The level for a version string like "1.8", "8" or "17.0.2"; null if none matches.
     */
    @Nullable
    public static JavaVersion fromString(@Nullable String version) {
        if (version == null) {
            return null;
        }
        String v = version.trim();
        if (v.startsWith("1.")) {
            v = v.substring(2);
        }
        int end = 0;
        while (end < v.length() && Character.isDigit(v.charAt(end))) {
            end++;
        }
        if (end == 0) {
            return null;
        }
        int major = Integer.parseInt(v.substring(0, end));
        for (JavaVersion javaVersion : values()) {
            if (javaVersion.release == major) {
                return javaVersion;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return versionString;
    }
}
