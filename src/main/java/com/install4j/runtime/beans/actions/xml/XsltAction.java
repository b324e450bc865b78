/*
 * Holds three file references, sourceFile, file and xlstFile, all null until set, plus the two
 * flags inherited from AbstractModifyXmlFileAction.
 */
package com.install4j.runtime.beans.actions.xml;

import java.io.File;

/**
 * Bean for the xslt action, with the properties that XsltActionBeanInfo describes.
 */
public class XsltAction extends AbstractModifyXmlFileAction {

    private File sourceFile;
    private File file;
    /**
     * The accessors keep the xlstFile spelling, getXlstFile and setXlstFile, so JavaBeans
     * introspection sees a property named xlstFile.
     */
    private File xlstFile;

    public File getSourceFile() {
        return sourceFile;
    }

    public void setSourceFile(File sourceFile) {
        this.sourceFile = sourceFile;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public File getXlstFile() {
        return xlstFile;
    }

    public void setXlstFile(File xlstFile) {
        this.xlstFile = xlstFile;
    }
}
