package com.welneria.internal.util;

/**
 * Platform features that can be switched off by system properties.
 */
public final class Platform {
    /**
     * Whether the macOS system hotkeys are read so that editor shortcuts do not clash with them.
     * Off when the system property "welneria.hotkeys" is "false".
     */
    public static final boolean hotkeysEnabled = !"false".equalsIgnoreCase(System.getProperty("welneria.hotkeys"));

    private Platform() {
    }
}
