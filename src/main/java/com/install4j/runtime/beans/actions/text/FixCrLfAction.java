package com.install4j.runtime.beans.actions.text;

import com.install4j.runtime.beans.actions.files.AbstractModifyFileAction;

/**
 * Bean for the fix cr lf action, with the properties that FixCrLfActionBeanInfo describes.
 */
public class FixCrLfAction extends AbstractModifyFileAction {

    private String[] suffixes = new String[0];
    private boolean recursive;

    public String[] getSuffixes() {
        return suffixes;
    }

    public void setSuffixes(String[] suffixes) {
        this.suffixes = suffixes;
    }

    public boolean isRecursive() {
        return recursive;
    }

    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }
}
