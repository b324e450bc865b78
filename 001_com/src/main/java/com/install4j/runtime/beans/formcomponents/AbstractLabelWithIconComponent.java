package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ExternalFile;
import com.install4j.runtime.beans.actions.jdbc.String;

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
}
