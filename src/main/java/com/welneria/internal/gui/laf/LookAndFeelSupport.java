package com.welneria.internal.gui.laf;

/**
 * Switches for look and feel handling in the application windows.
 */
public final class LookAndFeelSupport {
    /**
     * Windows keep their look and feel in step with the installed one when they are activated.
     */
    public static final boolean enabled = true;

    private LookAndFeelSupport() {
    }
}
