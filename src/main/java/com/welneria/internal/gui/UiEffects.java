package com.welneria.internal.gui;

/**
 * Whether animated user interface effects (for example smooth scrolling and fading) are used.
 */
public final class UiEffects {
    private static volatile boolean enabled = true;

    private UiEffects() {
    }

    public static void setEnabled(boolean enabled) {
        UiEffects.enabled = enabled;
        javax.swing.UIManager.put("ScrollPane.smoothScrolling", enabled);
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
