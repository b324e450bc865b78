package com.install4j.runtime.beans.actions.xml;

import java.io.File;

/**
 * Bean for the abstract modify multiple xml files action, with the properties that AbstractModifyMultipleXmlFilesActionBeanInfo describes.
 */
public abstract class AbstractModifyMultipleXmlFilesAction extends AbstractModifyXmlFileAction {

    private File[] files = new File[0];
    private String xpathExpression = "";

    public File[] getFiles() {
        return files;
    }

    public void setFiles(File[] files) {
        this.files = files;
    }

    public String getXpathExpression() {
        return xpathExpression;
    }

    public void setXpathExpression(String xpathExpression) {
        this.xpathExpression = xpathExpression;
    }
}
