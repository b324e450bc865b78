package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ExternalFile;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Bean for the abstract label with icon component, with the properties that AbstractLabelWithIconComponentBeanInfo describes.
 */
public abstract class AbstractLabelWithIconComponent extends AbstractLabelComponent {

    private boolean ellipsizeFilePaths;
    private String labelText = "";
    private ExternalFile labelIconFile;

    public boolean isEllipsizeFilePaths() {
        return ellipsizeFilePaths;
    }

    public void setEllipsizeFilePaths(boolean ellipsizeFilePaths) {
        this.ellipsizeFilePaths = ellipsizeFilePaths;
    }

    public String getLabelText() {
        return labelText;
    }

    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    public ExternalFile getLabelIconFile() {
        return labelIconFile;
    }

    public void setLabelIconFile(ExternalFile labelIconFile) {
        this.labelIconFile = labelIconFile;
    }

    /**
     * The icon of the label, or null if no icon file is set or the file does not exist.
     */
    protected Icon createLabelIcon() {
        return createIcon(labelIconFile);
    }

    public static Icon createIcon(ExternalFile file) {
        if (file == null || file.isEmpty() || !new File(file.getPath()).isFile()) {
            return null;
        }
        return new ImageIcon(file.getPath());
    }
}
