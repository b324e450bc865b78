package com.install4j.runtime.beans.actions.files;

import java.io.File;

/**
 * Bean for the add windows file rights action, with the properties that AddWindowsFileRightsActionBeanInfo describes.
 */
public class AddWindowsFileRightsAction extends AbstractChangeWindowsRightsAction {

    private File[] files = new File[0];

    public File[] getFiles() {
        return files;
    }

    public void setFiles(File[] files) {
        this.files = files;
    }
}
