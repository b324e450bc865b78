package com.install4j.launcher2;

import java.util.EventObject;

/**
 * A change of the project file that a window holds: either the file was replaced by another one
 * (the previous file is then set), or its modified state changed.
 */
public class ConfigChangeEvent extends EventObject {
    private final ProjectFile newConfig;
    private final ProjectFile oldConfig;
    private final boolean modified;

    public ConfigChangeEvent(Object source, ProjectFile newConfig, ProjectFile oldConfig, boolean modified) {
        super(source);
        this.newConfig = newConfig;
        this.oldConfig = oldConfig;
        this.modified = modified;
    }

    public ProjectFile getNewConfig() {
        return newConfig;
    }

    public ProjectFile getOldConfig() {
        return oldConfig;
    }

    /**
     * True if the project file was replaced, so views must reload from the new one.
     */
    public boolean isConfigReplaced() {
        return oldConfig != null;
    }

    public boolean isModified() {
        return modified;
    }
}
