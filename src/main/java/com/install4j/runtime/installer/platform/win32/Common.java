package com.install4j.runtime.installer.platform.win32;

/**
 * Names of the native helper libraries that the installer runtime loads. The build copies them from the
 * launcher directory into the media: on Windows with the architecture suffix of the target, on macOS one
 * library per architecture.
 */
public class Common {
    private static final String LIBRARY_BASE_NAME = "i4jnative";

    private Common() {
    }

    /**
     * The Windows library with the given index, e.g. "i4jnative.dll" for index 0 and "i4jnative1.dll" for 1.
     */
    public static String getWinLibraryFilename(int index) {
        return LIBRARY_BASE_NAME + (index > 0 ? String.valueOf(index) : "") + ".dll";
    }

    /**
     * The macOS library for an architecture index: 0 for x86_64, 1 for arm64.
     */
    public static String getMacLibraryFilename(int arch) {
        return "lib" + LIBRARY_BASE_NAME + (arch == 0 ? "_x86_64" : "_arm64") + ".dylib";
    }
}
