/*
 * Holds one file type association of an MSIX package and moves it to and from a fileAssociation
 * XML element. Text fields start empty and flags start false. Each setter fires a property change
 * named after its attribute before storing the new value. Text getters hand their expand flag and
 * the raw value to expandVariable. writeTo appends a complete element to the given parent, while
 * readFrom expects that element itself rather than its parent; MsixConfig calls it once for each
 * fileAssociation child it finds.
 */
package com.install4j.config.media.msix;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdElementName;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * A file type association of an MSIX package. Without its own icons the launcher icon is used.
 */
@XsdComplexType
public final class FileAssociation extends ProjectNode implements AssociationEntry, Cloneable {
    @XsdElementName
    @XsdDoc("File type association of the MSIX package that opens files with a launcher.")
    public static final String ELEMENT_NAME = "fileAssociation";
    private static final String LAUNCHER_ID_ATTR = "launcherId";
    @XsdDoc("File extension without the leading dot.")
    private static final String EXTENSION_ATTR = "extension";
    private static final String DESCRIPTION_ATTR = "description";
    private static final String MIME_TYPE_ATTR = "mimeType";
    @XsdDoc("Additional command line parameters passed to the launcher before the file name.")
    private static final String PARAMETERS_ATTR = "parameters";
    @XsdDoc("When true, files of this type open without a SmartScreen prompt.")
    private static final String SAFE_TO_OPEN_ATTR = "safeToOpen";
    @XsdDoc("When true, the listed icon files are used instead of the launcher icon.")
    private static final String ICONS_ENABLED_ATTR = "iconsEnabled";
    private static final String ICON_FILES_ELEMENT = "iconFiles";

    private String launcherId = "";
    private String extension = "";
    private String description = "";
    private String mimeType = "";
    private String parameters = "";
    private boolean safeToOpen;
    private boolean iconsEnabled;
    /**
     * Starts as an empty mutable list; readFrom fills this same object, while setIconFiles
     * replaces it with the caller's list.
     */
    private List<String> iconFiles = new ArrayList<>();

    public FileAssociation(ProjectFile root) {
        super(root);
    }

    @Override
    public String getLauncherId() {
        return launcherId;
    }

    @Override
    public void setLauncherId(String launcherId) {
        firePropertyChange(LAUNCHER_ID_ATTR, this.launcherId, launcherId);
        this.launcherId = launcherId;
    }

    public String getExtension(boolean expand) {
        // Passes the flag and the stored text to expandVariable, so callers choose between the raw
        // text and its expanded form.
        return expandVariable(extension, expand);
    }

    public void setExtension(String extension) {
        firePropertyChange(EXTENSION_ATTR, this.extension, extension);
        this.extension = extension;
    }

    public String getDescription(boolean expand) {
        return expandVariable(description, expand);
    }

    public void setDescription(String description) {
        firePropertyChange(DESCRIPTION_ATTR, this.description, description);
        this.description = description;
    }

    public String getMimeType(boolean expand) {
        return expandVariable(mimeType, expand);
    }

    public void setMimeType(String mimeType) {
        firePropertyChange(MIME_TYPE_ATTR, this.mimeType, mimeType);
        this.mimeType = mimeType;
    }

    public String getParameters(boolean expand) {
        return expandVariable(parameters, expand);
    }

    public void setParameters(String parameters) {
        firePropertyChange(PARAMETERS_ATTR, this.parameters, parameters);
        this.parameters = parameters;
    }

    public boolean isSafeToOpen() {
        return safeToOpen;
    }

    public void setSafeToOpen(boolean safeToOpen) {
        firePropertyChange(SAFE_TO_OPEN_ATTR, this.safeToOpen, safeToOpen);
        this.safeToOpen = safeToOpen;
    }

    public boolean isIconsEnabled() {
        return iconsEnabled;
    }

    public void setIconsEnabled(boolean iconsEnabled) {
        firePropertyChange(ICONS_ENABLED_ATTR, this.iconsEnabled, iconsEnabled);
        this.iconsEnabled = iconsEnabled;
    }

    public List<String> getIconFiles() {
        // Returns the live list; adding or removing entries through it fires no property change.
        return iconFiles;
    }

    public void setIconFiles(List<String> iconFiles) {
        firePropertyChange(ICON_FILES_ELEMENT, this.iconFiles, iconFiles);
        // The caller's list is stored without a copy, so later changes to that list show up here.
        this.iconFiles = iconFiles;
    }

    @Override
    public void writeTo(Element parent) {
        Element element = new Element(ELEMENT_NAME);
        // The last argument of each writeAttribute call is the value the field starts with,
        // matching the initializers above.
        writeAttribute(element, LAUNCHER_ID_ATTR, launcherId, "");
        writeAttribute(element, EXTENSION_ATTR, extension, "");
        writeAttribute(element, DESCRIPTION_ATTR, description, "");
        writeAttribute(element, MIME_TYPE_ATTR, mimeType, "");
        writeAttribute(element, PARAMETERS_ATTR, parameters, "");
        writeAttribute(element, SAFE_TO_OPEN_ATTR, safeToOpen, false);
        writeAttribute(element, ICONS_ENABLED_ATTR, iconsEnabled, false);
        // The iconFiles list is written only when it has entries, so an association without icons
        // has no such child.
        if (!iconFiles.isEmpty()) {
            writeStringList(element, ICON_FILES_ELEMENT, iconFiles);
        }
        // Unlike VariableOverrides, the element is always appended, even when every attribute is
        // at its default.
        parent.addContent(element);
    }

    @Override
    public void readFrom(Element element) {
        // Each read passes the field's current value as the third argument; for a freshly built
        // instance those are the empty and false defaults.
        launcherId = readAttribute(element, LAUNCHER_ID_ATTR, launcherId);
        extension = readAttribute(element, EXTENSION_ATTR, extension);
        description = readAttribute(element, DESCRIPTION_ATTR, description);
        mimeType = readAttribute(element, MIME_TYPE_ATTR, mimeType);
        parameters = readAttribute(element, PARAMETERS_ATTR, parameters);
        safeToOpen = readAttribute(element, SAFE_TO_OPEN_ATTR, safeToOpen);
        iconsEnabled = readAttribute(element, ICONS_ENABLED_ATTR, iconsEnabled);
        // The existing list object is passed in rather than replaced, so a list handed out earlier
        // by getIconFiles stays the one in use.
        readList(element, ICON_FILES_ELEMENT, iconFiles);
    }
}
