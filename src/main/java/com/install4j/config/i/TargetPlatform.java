/*
 * The three platforms a variable can be limited to through VariableSpec.getPlatforms, each
 * carrying a localized label that toString returns.
 */
package com.install4j.config.i;

import com.install4j.config.ConfigMessages;

import org.jetbrains.annotations.Nls;

public enum TargetPlatform {
    WINDOWS(ConfigMessages.formatMessage("target.platform.windows", "Windows", new Object[0])),
    MACOS(ConfigMessages.formatMessage("target.platform.macos", "macOS", new Object[0])),
    UNIX(ConfigMessages.formatMessage("target.platform.unix", "Unix", new Object[0]));

    private final String displayName;

    TargetPlatform(@Nls String displayName) {
        this.displayName = displayName;
    }

    @Override
    public String toString() {
        return displayName;
    }
}
