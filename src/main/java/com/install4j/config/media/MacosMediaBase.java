/*
 * Holds one setting shared by the installer media types, where the data files go, and keeps it in
 * step with the project XML. The value starts as INTERNAL. It is changed through setFileType,
 * which notifies listeners. It is written and read as the dataFileType attribute after the
 * superclass has handled its own part of the element.
 */
package com.install4j.config.media;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.install4j.launcher2.ProjectFile;

import org.jdom2.Element;

/**
 * Base of the installer media files (Windows, Unix and macOS installers): the media file runs
 * the installer application of the project.
 */
@XsdComplexType
public abstract class MacosMediaBase extends Config {

    @XsdDoc("Where the data files go: into the installer, next to it, or onto a download server.")
    private static final String FILE_TYPE_ATTR = "dataFileType";
    private static final DmgStyle DEFAULT_FILE_TYPE = DmgStyle.INTERNAL;

    private DmgStyle fileType = DEFAULT_FILE_TYPE;

    protected MacosMediaBase(ProjectFile projectFile, String typeName) {
        super(projectFile, typeName);
    }

    public DmgStyle getFileType() {
        return fileType;
    }

    public void setFileType(DmgStyle fileType) {
        // The event is fired while the field still holds the old value, so a listener that calls
        // getFileType during the event sees the previous style.
        firePropertyChange(FILE_TYPE_ATTR, this.fileType, fileType);
        this.fileType = fileType;
    }

    @Override
    protected void saveToElement(Element element) {
        super.saveToElement(element);
        writeAttribute(element, FILE_TYPE_ATTR, fileType, DEFAULT_FILE_TYPE);
    }

    @Override
    protected void loadFromElement(Element element) {
        super.loadFromElement(element);
        // The current value is passed as the third argument, so before the first load it is
        // INTERNAL.
        fileType = readAttribute(element, FILE_TYPE_ATTR, fileType);
    }
}
