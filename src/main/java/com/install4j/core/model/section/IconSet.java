package com.install4j.core.model.section;

/**
 * The icon of a generated executable: the .ico file it is built with, as stored in the project
 * (variables not expanded).
 */
public class IconSet {
    private final String iconPath;

    public IconSet(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getIconPath() {
        return iconPath;
    }
}
