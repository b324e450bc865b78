/*
 * Stores four settings: a url string, a target File, an ExternalFile icon and a useFavicon flag.
 * Each is read and written directly, with no check of the url's format or of how icon and
 * useFavicon combine.
 */
package com.install4j.runtime.beans.actions.desktop;

import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.actions.AutoUninstallAction;
import com.install4j.api.beans.ExternalFile;

import java.io.File;

/**
 * Bean for the create url link action, with the properties that CreateUrlLinkActionBeanInfo describes.
 */
public class CreateUrlLinkAction extends AbstractInstallAction implements AutoUninstallAction {

    /**
     * Empty string by default, while file and icon start null.
     */
    private String url = "";
    private File file;
    private ExternalFile icon;
    private boolean useFavicon;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public ExternalFile getIcon() {
        return icon;
    }

    public void setIcon(ExternalFile icon) {
        this.icon = icon;
    }

    public boolean isUseFavicon() {
        return useFavicon;
    }

    public void setUseFavicon(boolean useFavicon) {
        this.useFavicon = useFavicon;
    }
}
