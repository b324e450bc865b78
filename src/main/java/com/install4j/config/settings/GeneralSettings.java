/*
 * Stores two remembered directory paths as attributes of a general child element, with the user's
 * home directory as the default for both. Each setter fires a change named after its attribute
 * before storing. writeTo hands the element to addChildIfNotEmpty on the parent, and readFrom
 * looks up the same child in the parent.
 */
package com.install4j.config.settings;

import com.welneria.internal.util.XmlAttributes;

import org.jdom2.Element;
import org.jetbrains.annotations.NotNull;

/**
 * Directories the IDE remembers between sessions: the last directory of a project file chooser
 * and the last directory a project report was exported to. Both start at the user's home.
 */
public class GeneralSettings extends XmlAttributes {
    private static final String ELEMENT_NAME = "general";
    private static final String LAST_DIRECTORY_ATTR = "lastDirectory";
    private static final String LAST_EXPORT_DIRECTORY_ATTR = "lastExportDirectory";
    /**
     * Read once from the user.home system property when the class loads.
     */
    private static final String DEFAULT_DIRECTORY = System.getProperty("user.home");

    private String lastDirectory = DEFAULT_DIRECTORY;
    private String lastExportDirectory = DEFAULT_DIRECTORY;

    @NotNull
    public String getLastDirectory() {
        return lastDirectory;
    }

    public void setLastDirectory(String lastDirectory) {
        firePropertyChange(LAST_DIRECTORY_ATTR, this.lastDirectory, lastDirectory);
        this.lastDirectory = lastDirectory;
    }

    @NotNull
    public String getLastExportDirectory() {
        return lastExportDirectory;
    }

    public void setLastExportDirectory(String lastExportDirectory) {
        firePropertyChange(LAST_EXPORT_DIRECTORY_ATTR, this.lastExportDirectory, lastExportDirectory);
        this.lastExportDirectory = lastExportDirectory;
    }

    public void writeTo(Element parent) {
        Element element = new Element(ELEMENT_NAME);
        writeAttribute(element, LAST_DIRECTORY_ATTR, lastDirectory, DEFAULT_DIRECTORY);
        writeAttribute(element, LAST_EXPORT_DIRECTORY_ATTR, lastExportDirectory, DEFAULT_DIRECTORY);
        addChildIfNotEmpty(element, parent);
    }

    public void readFrom(Element parent) {
        Element element = parent.getChild(ELEMENT_NAME);
        if (element != null) {
            // The fallback passed here is the home directory, not the current field. A missing
            // general element skips both reads and leaves the paths unchanged.
            lastDirectory = readAttribute(element, LAST_DIRECTORY_ATTR, DEFAULT_DIRECTORY);
            lastExportDirectory = readAttribute(element, LAST_EXPORT_DIRECTORY_ATTR, DEFAULT_DIRECTORY);
        }
    }
}
