package com.install4j.runtime.installer.config.laf;

import org.jetbrains.annotations.Nullable;

/**
 * The dark FlatLaf themes. {@link #CUSTOM} loads an IntelliJ theme file.
 */
public enum FlatLafDarkTheme {
    DARK("Dark", "com.formdev.flatlaf.FlatDarkLaf"),
    DARCULA("Darcula", "com.formdev.flatlaf.FlatDarculaLaf"),
    CUSTOM("Custom IntelliJ theme", null);

    private final String displayName;
    private final String lookAndFeelClassName;

    FlatLafDarkTheme(String displayName, @Nullable String lookAndFeelClassName) {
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
