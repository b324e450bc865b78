/*
 * Lists the platforms with their XML value, display name, and file and path separator characters,
 * and maps the running JVM to one of them through its os.name property.
 */
package com.install4j.runtime.installer;

import com.welneria.internal.util.XMLEnum;

import java.util.Locale;

/**
 * The platforms that media files are built for.
 */
public enum MediaPlatformType implements XMLEnum {
    WINDOWS("windows", "Windows", '\\', ';'),
    MACOS("macos", "macOS", '/', ':'),
    UNIX("unix", "Unix/Linux", '/', ':');

    private final String xmlValue;
    private final String displayName;
    private final char fileSeparatorChar;
    private final char pathSeparatorChar;

    MediaPlatformType(String xmlValue, String displayName, char fileSeparatorChar, char pathSeparatorChar) {
        this.xmlValue = xmlValue;
        this.displayName = displayName;
        this.fileSeparatorChar = fileSeparatorChar;
        this.pathSeparatorChar = pathSeparatorChar;
    }

    /**
     * The platform of the running JVM; every platform other than Windows and macOS counts as Unix.
     */
    public static MediaPlatformType getCurrent() {
        // Locale.ENGLISH keeps the lower-casing independent of the default locale; "Windows 11"
        // gives WINDOWS, "Mac OS X" gives MACOS, and "Linux" or a missing name gives UNIX.
        String osName = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH);
        if (osName.startsWith("windows")) {
            return WINDOWS;
        } else if (osName.startsWith("mac")) {
            return MACOS;
        } else {
            return UNIX;
        }
    }

    public char getFileSeparatorChar() {
        return fileSeparatorChar;
    }

    public char getPathSeparatorChar() {
        return pathSeparatorChar;
    }

    @Override
    public String getXMLValue() {
        return xmlValue;
    }

    @Override
    public Enum[] getXMLEnums() {
        return values();
    }

    /**
     * toString gives the display name, such as "Unix/Linux", whereas getXMLValue gives the stored
     * form "unix".
     */
    @Override
    public String toString() {
        return displayName;
    }
}
