package com.welneria.internal.gui.laf;

import org.jetbrains.annotations.NotNull;

/**
 * The settings store that the look and feel of the application is installed from.
 */
public interface LafConfig {

    /**
     * The look and feel themes the application windows can use.
     */
    enum Theme {
        LIGHT("Light"),
        DARK("Dark"),
        INTELLIJ("IntelliJ"),
        DARCULA("Darcula"),
        MAC_LIGHT("macOS Light"),
        MAC_DARK("macOS Dark");

        private final String displayName;

        Theme(String displayName) {
            this.displayName = displayName;
        }

        @Override
        public String toString() {
            return displayName;
        }
    }

    /**
     * The chosen theme of the application windows.
     */
    @NotNull
    Theme getLafTheme();

    void setLafTheme(@NotNull Theme theme);

    /**
     * Whether settings changed since they were last saved.
     */
    boolean isDirty();

    void setDirty(boolean dirty);
}
