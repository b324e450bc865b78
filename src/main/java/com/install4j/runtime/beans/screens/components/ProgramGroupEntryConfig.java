package com.install4j.runtime.beans.screens.components;

import java.io.Serializable;

/**
 * An additional entry in the program group. The name is the path of the entry in the program
 * group, with "/" between folders; folder entries end with "/".
 */
public abstract class ProgramGroupEntryConfig implements Serializable {

    private String name = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    /**
     * The last segment of the name, without the folders and without a trailing "/".
     */
    public String getSimpleName() {
        String path = name.endsWith("/") ? name.substring(0, name.length() - 1) : name;
        return path.substring(path.lastIndexOf('/') + 1);
    }

    @Override
    public String toString() {
        return name;
    }
}
