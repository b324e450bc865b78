/*
 * Holds the per-entry install settings of a distributed file: its source path, the mount point
 * that anchors it, and how overwrite, uninstall and Unix permissions are handled. Each of the
 * three modes is paired with an override flag, and the effective and resolve methods fall back to
 * the project's FileSettings when that flag is false. Setters fire a property change and then
 * store the value. writeTo and readFrom map every field to an attribute of the element named at
 * construction, and subclasses add their own content through the two additional-XML hooks.
 */
package com.install4j.config.files;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdFillsElement;
import com.welneria.xsdgen.api.XsdPolymorphicBase;
import com.install4j.compiler.bundle.FileEntry;
import com.install4j.config.FileSettings;
import com.install4j.config.Install4JConfig;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;

import org.jdom2.Element;
import org.jetbrains.annotations.Nullable;

/**
 * Base type for file entries that can take several forms; subclasses choose the element name and
 * may extend the XML.
 */
@XsdComplexType
@XsdPolymorphicBase
public class BaseFileEntry extends ProjectNode implements FileEntry.Source, Cloneable {
    @XsdDoc("Id of the <mountPoint> that anchors this entry's destination at install time.")
    public static final String MOUNT_POINT_ATTR = "mountPoint";
    @XsdDoc("Source file path on the build host. May contain compiler variables.")
    public static final String FILE_ATTR = "file";
    @XsdDoc("When true, the file is marked as shared with other applications and is not removed by the uninstaller as long as another application owns it.")
    public static final String SHARED_ATTR = "shared";
    @XsdDoc("Behavior when the destination file already exists. Effective only when overrideOverwriteMode=true.")
    public static final String OVERWRITE_MODE_ATTR = "overwriteMode";
    @XsdDoc("When true, this entry's overwriteMode is used; otherwise the project's <files> default applies.")
    public static final String OVERRIDE_OVERWRITE_MODE_ATTR = "overrideOverwriteMode";
    @XsdDoc("Whether the uninstaller removes this file. Effective only when overrideUninstallMode=true.")
    public static final String UNINSTALL_MODE_ATTR = "uninstallMode";
    @XsdDoc("When true, this entry's uninstallMode is used; otherwise the project's <files> default applies.")
    public static final String OVERRIDE_UNINSTALL_MODE_ATTR = "overrideUninstallMode";
    @XsdDoc("Octal Unix permission mode (e.g. '755') applied when overrideFileMode=true.")
    public static final String FILE_MODE_ATTR = "fileMode";
    @XsdDoc("When true, fileMode replaces the file's original permissions; otherwise original mode (or the project default) is preserved.")
    public static final String OVERRIDE_FILE_MODE_ATTR = "overrideFileMode";
    private static final String DEFAULT_MOUNT_POINT = "";
    private static final String DEFAULT_FILE = "";
    private static final boolean DEFAULT_SHARED = false;
    private static final FileOverwriteMode DEFAULT_OVERWRITE_MODE = FileOverwriteMode.ALWAYS_ASK_EXCEPT_FOR_UPDATE;
    private static final boolean DEFAULT_OVERRIDE_OVERWRITE_MODE = false;
    private static final FileUninstallMode DEFAULT_UNINSTALL_MODE = FileUninstallMode.IF_CREATED;
    private static final boolean DEFAULT_OVERRIDE_UNINSTALL_MODE = false;
    /**
     * Octal permission string; "644" gives the owner read-write access and group and others
     * read-only access.
     */
    private static final String DEFAULT_FILE_MODE = "644";
    private static final boolean DEFAULT_OVERRIDE_FILE_MODE = false;
    /**
     * Element name that writeTo creates; it is set once in the constructor and left alone by
     * readFrom and copyFrom.
     */
    private String elementName;
    private String mountPoint = DEFAULT_MOUNT_POINT;
    private String file = DEFAULT_FILE;
    private boolean shared = DEFAULT_SHARED;
    private FileOverwriteMode overwriteMode = DEFAULT_OVERWRITE_MODE;
    private boolean overrideOverwriteMode = DEFAULT_OVERRIDE_OVERWRITE_MODE;
    private FileUninstallMode uninstallMode = DEFAULT_UNINSTALL_MODE;
    private boolean overrideUninstallMode = DEFAULT_OVERRIDE_UNINSTALL_MODE;
    private String fileMode = DEFAULT_FILE_MODE;
    private boolean overrideFileMode = DEFAULT_OVERRIDE_FILE_MODE;

    public BaseFileEntry(ProjectFile parent, String elementName) {
        super(parent);
        this.elementName = elementName;
    }

    public String getMountPoint() {
        return mountPoint;
    }

    public void setMountPoint(String mountPoint) {
        // The event takes the old value from the field, so it has to be fired before the
        // assignment overwrites it.
        firePropertyChange(MOUNT_POINT_ATTR, this.mountPoint, mountPoint);
        this.mountPoint = mountPoint;
    }

    /**
     * The stored path may contain compiler variables; expand is handed to expandVariable to decide
     * whether they are resolved in the returned string.
     */
    public String getFile(boolean expand) {
        return expandVariable(file, expand);
    }

    public void setFile(String file) {
        firePropertyChange(FILE_ATTR, this.file, file);
        this.file = file;
    }

    public FileOverwriteMode getOverwriteMode() {
        return overwriteMode;
    }

    /**
     * Example: with overrideOverwriteMode false, the project's default overwrite mode is returned
     * even if overwriteMode was set to NEVER.
     */
    public FileOverwriteMode getEffectiveOverwriteMode() {
        return overrideOverwriteMode ? overwriteMode : getFilesConfig().getDefaultOverwriteMode();
    }

    public void setOverwriteMode(FileOverwriteMode overwriteMode) {
        firePropertyChange(OVERWRITE_MODE_ATTR, this.overwriteMode, overwriteMode);
        this.overwriteMode = overwriteMode;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        firePropertyChange(SHARED_ATTR, this.shared, shared);
        this.shared = shared;
    }

    public String getFileMode() {
        return fileMode;
    }

    /**
     * Returns the file mode of this entry if it is overridden, otherwise the original mode
     * of the given file and finally the default file mode of the project.
     */
    public String resolveFileMode(@Nullable FileEntry f) {
        if (overrideFileMode) {
            return fileMode;
        } else {
            // Example: with no override and f reporting "755", the result is "755"; with f null,
            // or f returning no mode, the project's default file mode is used.
            String originalFileMode = f != null ? f.getFileMode() : null;
            return originalFileMode != null ? originalFileMode : getFilesConfig().getDefaultFileMode();
        }
    }

    public void setFileMode(String fileMode) {
        firePropertyChange(FILE_MODE_ATTR, this.fileMode, fileMode);
        this.fileMode = fileMode;
    }

    public FileUninstallMode getUninstallMode() {
        return uninstallMode;
    }

    public FileUninstallMode getEffectiveUninstallMode() {
        // Same fallback rule as getEffectiveOverwriteMode, here driven by overrideUninstallMode.
        return overrideUninstallMode ? uninstallMode : getFilesConfig().getDefaultUninstallMode();
    }

    public void setUninstallMode(FileUninstallMode uninstallMode) {
        firePropertyChange(UNINSTALL_MODE_ATTR, this.uninstallMode, uninstallMode);
        this.uninstallMode = uninstallMode;
    }

    public boolean isOverrideFileMode() {
        return overrideFileMode;
    }

    public void setOverrideFileMode(boolean overrideFileMode) {
        firePropertyChange(OVERRIDE_FILE_MODE_ATTR, this.overrideFileMode, overrideFileMode);
        this.overrideFileMode = overrideFileMode;
    }

    public boolean isOverrideOverwriteMode() {
        return overrideOverwriteMode;
    }

    public void setOverrideOverwriteMode(boolean overrideOverwriteMode) {
        firePropertyChange(OVERRIDE_OVERWRITE_MODE_ATTR, this.overrideOverwriteMode, overrideOverwriteMode);
        this.overrideOverwriteMode = overrideOverwriteMode;
    }

    public boolean isOverrideUninstallMode() {
        return overrideUninstallMode;
    }

    public void setOverrideUninstallMode(boolean overrideUninstallMode) {
        firePropertyChange(OVERRIDE_UNINSTALL_MODE_ATTR, this.overrideUninstallMode, overrideUninstallMode);
        this.overrideUninstallMode = overrideUninstallMode;
    }

    @Override
    public void writeTo(Element parent) {
        // Each field is written with its default beside it; these defaults must match the field
        // initializers, because readFrom passes the current field values as fallbacks.
        Element thisElement = new Element(elementName);
        writeAttribute(thisElement, MOUNT_POINT_ATTR, mountPoint, DEFAULT_MOUNT_POINT);
        writeAttribute(thisElement, FILE_ATTR, file, DEFAULT_FILE);
        writeAttribute(thisElement, OVERWRITE_MODE_ATTR, overwriteMode, DEFAULT_OVERWRITE_MODE);
        writeAttribute(thisElement, SHARED_ATTR, shared, DEFAULT_SHARED);
        writeAttribute(thisElement, FILE_MODE_ATTR, fileMode, DEFAULT_FILE_MODE);
        writeAttribute(thisElement, UNINSTALL_MODE_ATTR, uninstallMode, DEFAULT_UNINSTALL_MODE);
        writeAttribute(thisElement, OVERRIDE_FILE_MODE_ATTR, overrideFileMode, DEFAULT_OVERRIDE_FILE_MODE);
        writeAttribute(thisElement, OVERRIDE_OVERWRITE_MODE_ATTR, overrideOverwriteMode, DEFAULT_OVERRIDE_OVERWRITE_MODE);
        writeAttribute(thisElement, OVERRIDE_UNINSTALL_MODE_ATTR, overrideUninstallMode, DEFAULT_OVERRIDE_UNINSTALL_MODE);
        // The subclass hook runs after the base attributes and before the element is attached to
        // parent, so its additions land on the same element.
        writeAdditionalXml(thisElement);
        addChild(thisElement, parent);
    }

    @Override
    protected boolean isSelfContained() {
        return true;
    }

    @Override
    public void readFrom(Element thisElement) {
        // Assigns the fields directly, so loading fires no property changes; each current value
        // serves as the fallback for its attribute.
        mountPoint = readAttribute(thisElement, MOUNT_POINT_ATTR, mountPoint);
        file = readAttribute(thisElement, FILE_ATTR, file);
        overwriteMode = readAttribute(thisElement, OVERWRITE_MODE_ATTR, overwriteMode);
        shared = readAttribute(thisElement, SHARED_ATTR, shared);
        fileMode = readAttribute(thisElement, FILE_MODE_ATTR, fileMode);
        uninstallMode = readAttribute(thisElement, UNINSTALL_MODE_ATTR, uninstallMode);
        overrideFileMode = readAttribute(thisElement, OVERRIDE_FILE_MODE_ATTR, overrideFileMode);
        overrideOverwriteMode = readAttribute(thisElement, OVERRIDE_OVERWRITE_MODE_ATTR, overrideOverwriteMode);
        overrideUninstallMode = readAttribute(thisElement, OVERRIDE_UNINSTALL_MODE_ATTR, overrideUninstallMode);
        // Runs last so subclasses read their own data once the base fields are in place.
        readAdditionalXml(thisElement);
    }

    @Override
    public Object clone() {
        try {
            // A CloneNotSupportedException is turned into a null return, so callers get null
            // instead of an exception.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * Called at the end of writeTo; the base version adds nothing, and subclasses override it to
     * put more data on the entry's element.
     */
    @XsdFillsElement
    protected void writeAdditionalXml(Element thisElement) {
    }

    /**
     * Counterpart called at the end of readFrom; overrides should read back whatever
     * writeAdditionalXml wrote.
     */
    protected void readAdditionalXml(Element thisElement) {
    }

    protected FileSettings getFilesConfig() {
        // The tree's root must be an Install4JConfig, otherwise the cast throws
        // ClassCastException; both effective-mode getters and resolveFileMode depend on this.
        return ((Install4JConfig) getRoot()).getFileSettings();
    }

    /**
     * Copies every setting except file and elementName, so the receiver keeps its own source path;
     * fields are assigned directly and no change events fire.
     */
    public void copyFrom(BaseFileEntry entry) {
        mountPoint = entry.mountPoint;
        overwriteMode = entry.overwriteMode;
        shared = entry.shared;
        fileMode = entry.fileMode;
        uninstallMode = entry.uninstallMode;
        overrideFileMode = entry.overrideFileMode;
        overrideOverwriteMode = entry.overrideOverwriteMode;
        overrideUninstallMode = entry.overrideUninstallMode;
    }

}
