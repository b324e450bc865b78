package com.welneria.internal.util;

import org.jetbrains.annotations.NotNull;

/**
 * Whether debug output is switched on for a class. It is on when the system property
 * "&lt;class name&gt;.debug" or the general property "welneria.debug" is "true".
 */
public final class DebugSettings {
    private static final String GLOBAL_PROPERTY = "welneria.debug";

    private final String propertyName;

    private DebugSettings(String propertyName) {
        this.propertyName = propertyName;
    }

    @NotNull
    public static DebugSettings forClass(@NotNull Class<?> type) {
        return new DebugSettings(type.getName() + ".debug");
    }

    public boolean isEnabled() {
        return Boolean.getBoolean(propertyName) || Boolean.getBoolean(GLOBAL_PROPERTY);
    }
}
