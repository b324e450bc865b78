package com.install4j.c.e.dialogs;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An entry of a selector list: a project config element (or none) with the id it is stored
 * under and the text the list shows for it.
 */
public class ConfigItem {
    private final Object config;
    private final String id;
    private final String displayName;

    public ConfigItem(@Nullable Object config, @NotNull String id, @NotNull String displayName) {
        this.config = config;
        this.id = id;
        this.displayName = displayName;
    }

    @Nullable
    public Object getConfig() {
        return config;
    }

    @NotNull
    public String getId() {
        return id;
    }

    @NotNull
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String toString() {
        return displayName;
    }
}
