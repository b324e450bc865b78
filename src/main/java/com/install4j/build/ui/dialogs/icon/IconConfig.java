/*
 * Holds one icon setting: whether the icon is customized, the cross-platform image files, and
 * optional ICO and ICNS paths, where an empty path means generating from the images.
 * CustomIconPanel fills it in buildConfig and reads it in loadConfig; equals and hashCode let
 * callers compare two settings by value.
 */
package com.install4j.build.ui.dialogs.icon;

import static com.install4j.build.Messages2.message;

import java.io.File;
import java.util.Arrays;

import org.jetbrains.annotations.Nls;

public class IconConfig {
    private boolean customized;
    /**
     * The defaults are an empty array and empty strings, so two fresh instances are equal.
     */
    private File[] imageFiles = new File[0];
    private String icoPath = "";
    private String icnsPath = "";

    public boolean isCustomized() {
        return customized;
    }

    public void setCustomized(boolean customized) {
        this.customized = customized;
    }

    public File[] getImageFiles() {
        return imageFiles;
    }

    /**
     * Stores the given array reference as is.
     */
    public void setImageFiles(File[] imageFiles) {
        this.imageFiles = imageFiles;
    }

    public String getIcoPath() {
        return icoPath;
    }

    public void setIcoPath(String icoPath) {
        this.icoPath = icoPath;
    }

    public String getIcnsPath() {
        return icnsPath;
    }

    public void setIcnsPath(String icnsPath) {
        this.icnsPath = icnsPath;
    }

    @Override
    @Nls
    public String toString() {
        return customized ? message("icon.config.customized", "[customized icon]") : message("icon.config.default", "[default icon]");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        IconConfig that = (IconConfig) o;
        if (customized != that.customized) {
            return false;
        }
        if (!icnsPath.equals(that.icnsPath)) {
            return false;
        }
        if (!icoPath.equals(that.icoPath)) {
            return false;
        }
        // Element by element and in order, so the same files listed in another order are not
        // equal.
        if (!Arrays.equals(imageFiles, that.imageFiles)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Built from the same four fields that equals compares, so equal configs hash the same.
        int result = customized ? 1 : 0;
        result = 31 * result + Arrays.hashCode(imageFiles);
        result = 31 * result + (icoPath != null ? icoPath.hashCode() : 0);
        result = 31 * result + (icnsPath != null ? icnsPath.hashCode() : 0);
        return result;
    }
}
