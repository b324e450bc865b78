/*
 * Base for XPathCountAction and XPathReadAction, holding a file, a namespaceAware flag and a
 * string map. It extends the install-or-uninstall base directly, not AbstractModifyXmlFileAction,
 * so these classes lack that class's two flags.
 */
package com.install4j.runtime.beans.actions.xml;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bean for the abstract x path read action, with the properties that AbstractXPathReadActionBeanInfo describes.
 */
public abstract class AbstractXPathReadAction extends AbstractInstallOrUninstallAction {

    /**
     * Null until set.
     */
    private File file;
    private boolean namespaceAware;
    /**
     * Starts empty and iterates in insertion order. The getter and setter pass the map by
     * reference, so edits through the returned map change this bean.
     */
    private Map<String, String> namespaces = new LinkedHashMap<>();

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public boolean isNamespaceAware() {
        return namespaceAware;
    }

    public void setNamespaceAware(boolean namespaceAware) {
        this.namespaceAware = namespaceAware;
    }

    public Map<String, String> getNamespaces() {
        return namespaces;
    }

    public void setNamespaces(Map<String, String> namespaces) {
        this.namespaces = namespaces;
    }
}
