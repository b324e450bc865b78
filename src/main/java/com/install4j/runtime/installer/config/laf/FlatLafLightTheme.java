package com.install4j.runtime.installer.config.laf;

import org.jetbrains.annotations.Nullable;

/**
 * The light FlatLaf themes. {@link #CUSTOM} loads an IntelliJ theme file.
 */
public enum FlatLafLightTheme {
    LIGHT("Light", "com.formdev.flatlaf.FlatLightLaf"),
    LIGHT_INTELLIJ("IntelliJ", "com.formdev.flatlaf.FlatIntelliJLaf"),
    CUSTOM("Custom IntelliJ theme", null);

    private final String displayName;
    private final String lookAndFeelClassName;

    FlatLafLightTheme(String displayName, @Nullable String lookAndFeelClassName) {
        this.displayName = displayName;
        this.lookAndFeelClassName = lookAndFeelClassName;
    }

    public boolean isCustom() {
        return this == CUSTOM;
    }

    /**
     * The FlatLaf look and feel class, null for {@link #CUSTOM}.
     */
    @Nullable
    public String getLookAndFeelClassName() {
        return lookAndFeelClassName;
    }

    @Override
    public String toString() {
        return displayName;
    }
}
