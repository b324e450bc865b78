/*
 * Adds fragment settings to the multi-file XML base: the fragment source, its inline text, its
 * file and the insert position. Both enum fields have non-null defaults, DIRECT and AS_LAST_CHILD,
 * while fragmentFile stays null until set.
 */
package com.install4j.runtime.beans.actions.xml;

import java.io.File;

/**
 * Bean for the insert xml fragment action, with the properties that InsertXmlFragmentActionBeanInfo describes.
 */
public class InsertXmlFragmentAction extends AbstractModifyMultipleXmlFilesAction {

    /**
     * FragmentSource has the values DIRECT and FILE. The bean stores both fragmentText and
     * fragmentFile whichever is chosen, so setting one does not clear the other.
     */
    private FragmentSource fragmentSource = FragmentSource.DIRECT;
    private String fragmentText = "";
    private File fragmentFile;
    /**
     * The setter accepts null as well as any of the five FragmentInsertMode values, replacing the
     * AS_LAST_CHILD default.
     */
    private FragmentInsertMode fragmentInsertMode = FragmentInsertMode.AS_LAST_CHILD;

    public FragmentSource getFragmentSource() {
        return fragmentSource;
    }

    public void setFragmentSource(FragmentSource fragmentSource) {
        this.fragmentSource = fragmentSource;
    }

    public String getFragmentText() {
        return fragmentText;
    }

    public void setFragmentText(String fragmentText) {
        this.fragmentText = fragmentText;
    }

    public File getFragmentFile() {
        return fragmentFile;
    }

    public void setFragmentFile(File fragmentFile) {
        this.fragmentFile = fragmentFile;
    }

    public FragmentInsertMode getFragmentInsertMode() {
        return fragmentInsertMode;
    }

    public void setFragmentInsertMode(FragmentInsertMode fragmentInsertMode) {
        this.fragmentInsertMode = fragmentInsertMode;
    }
}
