package com.install4j.runtime.beans.screens.components;

import com.install4j.api.beans.ExternalFile;

/**
 * A program group entry that can have its own icon.
 */
public abstract class ProgramGroupWithIconConfig extends ProgramGroupEntryConfig {

    private ExternalFile iconFile;

    /**
     * The icon file, or null if the default icon is used.
     */
    public ExternalFile getIconFile() {
        return iconFile;
    }

    public void setIconFile(ExternalFile iconFile) {
        this.iconFile = iconFile;
    }
}
