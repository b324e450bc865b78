package com.install4j.compiler.bundle;

import org.jetbrains.annotations.Nullable;

/**
 * Unix file modes as the project stores them: octal strings such as "755".
 */
public class UnixModes {
    public static final int DEFAULT_FILE_MODE = 0644;

    private UnixModes() {
    }

    /**
     * The mode bits of an octal mode string; an empty or missing mode gives 0644.
     *
     * @throws NumberFormatException if the mode is not octal
     */
    public static int parse(@Nullable String mode) {
        if (mode == null || mode.trim().isEmpty()) {
            return DEFAULT_FILE_MODE;
        }
        return Integer.parseInt(mode.trim(), 8) & 07777;
    }
}
