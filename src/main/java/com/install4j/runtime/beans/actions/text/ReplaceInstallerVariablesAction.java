package com.install4j.runtime.beans.actions.text;

import com.install4j.runtime.beans.actions.files.AbstractModifyFileAction;

/**
 * Bean for the replace installer variables action, with the properties that ReplaceInstallerVariablesActionBeanInfo describes.
 */
public class ReplaceInstallerVariablesAction extends AbstractModifyFileAction {

    private boolean ignoreMissing;

    public boolean isIgnoreMissing() {
        return ignoreMissing;
    }

    public void setIgnoreMissing(boolean ignoreMissing) {
        this.ignoreMissing = ignoreMissing;
    }
}
