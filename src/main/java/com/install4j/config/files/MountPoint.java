/*
 * Describes a named mount point: a location under a root, referenced by root id, plus a directory
 * permission mode that either overrides the project default or defers to it. Setters fire a
 * property change and then store the value. saveToElement and loadFromElement handle the four
 * attributes after the superclass's own. getEffectiveMode reads the project default through the
 * Install4JConfig at the tree's root. Equality considers only location and root id, so two mount
 * points with different names but the same placement compare equal.
 */
package com.install4j.config.files;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdElementName;
import com.install4j.config.CustomizableConfigItem;
import com.install4j.config.FileSettings;
import com.install4j.config.Install4JConfig;
import com.install4j.launcher2.ProjectFile;

import org.jdom2.Element;

@XsdComplexType
public class MountPoint extends CustomizableConfigItem {
    @XsdElementName
    @XsdDoc("Named anchor point under a <root>. File entries reference a mount point by id, " +
            "so the install destination can be remapped without editing every entry. " +
            "→ doc/concepts/files.md (Distribution tree)")
    public static final String ELEMENT_NAME = "mountPoint";
    @XsdDoc("Id of the <root> this mount point sits under.")
    public static final String ROOT_ATTR = "root";
    @XsdDoc("Path under the root where files attached to this mount point are placed. May contain compiler variables.")
    public static final String LOCATION_ATTR = "location";
    @XsdDoc("When true, mode replaces the original directory permissions for this mount point; otherwise the project default applies.")
    public static final String OVERRIDE_MODE_ATTR = "overrideMode";
    @XsdDoc("Octal directory mode (e.g. '755') for this mount point. Effective only when overrideMode=true.")
    public static final String MODE_ATTR = "mode";
    private static final String DEFAULT_ROOT = "";
    private static final String DEFAULT_LOCATION = "";
    private static final boolean DEFAULT_OVERRIDE_MODE = false;
    /**
     * "755" gives the owner read-write-execute access and group and others read-execute access.
     */
    private static final String DEFAULT_MODE = "755";

    /**
     * Holds a root's id string, not a Root object.
     */
    private String root = DEFAULT_ROOT;
    private String location = DEFAULT_LOCATION;
    private boolean overrideMode = DEFAULT_OVERRIDE_MODE;
    private String mode = DEFAULT_MODE;

    public MountPoint(ProjectFile parent) {
        super(parent, ELEMENT_NAME);
    }

    public MountPoint(ProjectFile parent, String name) {
        super(parent, ELEMENT_NAME, name);
    }

    public String getRootId() {
        return root;
    }

    public void setRootId(String root) {
        firePropertyChange(ROOT_ATTR, this.root, root);
        this.root = root;
    }

    public String getLocation(boolean expand) {
        // expand is passed to expandVariable; the stored value, which may contain compiler
        // variables, is what gets persisted and compared in equals.
        return expandVariable(location, expand);
    }

    public void setLocation(String location) {
        firePropertyChange(LOCATION_ATTR, this.location, location);
        this.location = location;
    }

    public boolean isOverrideMode() {
        return overrideMode;
    }

    public void setOverrideMode(boolean overrideMode) {
        firePropertyChange(OVERRIDE_MODE_ATTR, this.overrideMode, overrideMode);
        this.overrideMode = overrideMode;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        firePropertyChange(MODE_ATTR, this.mode, mode);
        this.mode = mode;
    }

    public String getEffectiveMode() {
        // Example: with overrideMode false, the project's default directory mode is returned even
        // when mode holds "700".
        return overrideMode ? mode : getFilesConfig().getDefaultDirMode();
    }

    private FileSettings getFilesConfig() {
        // The tree's root must be an Install4JConfig, otherwise the cast throws
        // ClassCastException.
        return ((Install4JConfig) getRoot()).getFileSettings();
    }

    @Override
    protected boolean isCustomizable() {
        return false;
    }

    @Override
    protected void saveToElement(Element thisElement) {
        super.saveToElement(thisElement);
        // Superclass attributes are written first and these follow; loadFromElement keeps the
        // same order.
        writeAttribute(thisElement, ROOT_ATTR, root, DEFAULT_ROOT);
        writeAttribute(thisElement, LOCATION_ATTR, location, DEFAULT_LOCATION);
        writeAttribute(thisElement, OVERRIDE_MODE_ATTR, overrideMode, DEFAULT_OVERRIDE_MODE);
        writeAttribute(thisElement, MODE_ATTR, mode, DEFAULT_MODE);
    }

    @Override
    protected void loadFromElement(Element thisElement) {
        super.loadFromElement(thisElement);
        // Each current value serves as the fallback for its attribute; fields are assigned
        // directly, so no change events fire.
        root = readAttribute(thisElement, ROOT_ATTR, root);
        location = readAttribute(thisElement, LOCATION_ATTR, location);
        overrideMode = readAttribute(thisElement, OVERRIDE_MODE_ATTR, overrideMode);
        mode = readAttribute(thisElement, MODE_ATTR, mode);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MountPoint) {
            final MountPoint other = (MountPoint) obj;
            // Compares the stored location and root id only; name, mode and overrideMode are
            // ignored, and hashCode uses the same two fields so equal objects hash alike.
            return other.location.equals(location) && other.root.equals(root);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(location, root);
    }
}
