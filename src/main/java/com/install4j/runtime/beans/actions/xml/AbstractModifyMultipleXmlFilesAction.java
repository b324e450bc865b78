/*
 * Adds a file array, an expression string and a string-to-string map to the two flags inherited
 * from AbstractModifyXmlFileAction. Every accessor passes its value straight through.
 */
package com.install4j.runtime.beans.actions.xml;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bean for the abstract modify multiple xml files action, with the properties that AbstractModifyMultipleXmlFilesActionBeanInfo describes.
 */
public abstract class AbstractModifyMultipleXmlFilesAction extends AbstractModifyXmlFileAction {

    /**
     * The array starts empty, not null. The getter and setter hand it over by reference, so
     * changing the returned array changes this bean.
     */
    private File[] files = new File[0];
    private String xpathExpression = "";
    /**
     * A LinkedHashMap iterates in insertion order. A map passed to setNamespaces replaces it by
     * reference, with whatever ordering that map has.
     */
    private Map<String, String> namespaces = new LinkedHashMap<>();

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

    public Map<String, String> getNamespaces() {
        return namespaces;
    }

    public void setNamespaces(Map<String, String> namespaces) {
        this.namespaces = namespaces;
    }
}
