package com.install4j.runtime.installer.config.laf;

/**
 * How an installer application chooses between its light and its dark theme.
 */
public enum DarkModeStrategy {
    AUTO_DETECT("Follow the operating system"),
    ALWAYS_LIGHT("Always light"),
    ALWAYS_DARK("Always dark");

    private final String displayName;

    DarkModeStrategy(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public String toString() {
        return displayName;
    }
}
