/*
 * Describes a distribution tree root: a directory location, which may contain compiler variables,
 * and the id of the file set it contributes to. Both values are saved as attributes after the
 * superclass's own and are read back the same way. Equality uses only the location and the file
 * set id.
 */
package com.install4j.config.files;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdElementName;
import com.install4j.config.CustomizableConfigItem;
import com.install4j.launcher2.ProjectFile;

import org.jdom2.Element;

@XsdComplexType
public class Root extends CustomizableConfigItem {
    @XsdElementName
    @XsdDoc("Distribution tree root: a directory on disk whose contents are placed " +
            "under the install destination. Multiple roots can be merged into a single tree. " +
            "→ doc/concepts/files.md (Distribution tree)")
    public static final String ELEMENT_NAME = "root";
    @XsdDoc("Path to the directory whose contents are added to the distribution tree.")
    public static final String LOCATION_ATTR = "location";
    @XsdDoc("Id of the fileset this root contributes to. Empty means the default fileset.")
    public static final String FILESET_ATTR = "fileset";
    private static final String DEFAULT_FILESET = "";
    private static final String DEFAULT_LOCATION = "";

    private String location = DEFAULT_LOCATION;
    private String fileset = DEFAULT_FILESET;

    public Root(ProjectFile parent) {
        super(parent, ELEMENT_NAME);
    }

    public Root(ProjectFile parent, String name) {
        super(parent, ELEMENT_NAME, name);
    }

    public String getFileset() {
        return fileset;
    }

    public void setFileset(String fileset) {
        this.fileset = fileset;
    }

    public String getLocation(boolean expand) {
        return expandVariable(location, expand);
    }

    public void setLocation(String location) {
        // Here the field is updated before the event fires, the reverse order of the other setters
        // in this package; the old value is saved first so the event can still report it.
        String oldLocation = this.location;
        this.location = location;
        firePropertyChange(LOCATION_ATTR, oldLocation, location);
    }

    @Override
    protected boolean isCustomizable() {
        return false;
    }

    @Override
    protected void saveToElement(Element thisElement) {
        super.saveToElement(thisElement);
        writeAttribute(thisElement, FILESET_ATTR, fileset, DEFAULT_FILESET);
        writeAttribute(thisElement, LOCATION_ATTR, location, DEFAULT_LOCATION);
    }

    @Override
    protected void loadFromElement(Element thisElement) {
        super.loadFromElement(thisElement);
        // Each current value serves as the fallback for its attribute; fields are assigned
        // directly, so no change events fire.
        fileset = readAttribute(thisElement, FILESET_ATTR, fileset);
        location = readAttribute(thisElement, LOCATION_ATTR, location);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Root) {
            final Root other = (Root) obj;
            // Compares other's getLocation(false) with this root's stored location, plus the file
            // set ids; the root's name plays no part.
            return other.getLocation(false).equals(location) && other.getFileset().equals(fileset);
        } else {
            return false;
        }
    }
}
