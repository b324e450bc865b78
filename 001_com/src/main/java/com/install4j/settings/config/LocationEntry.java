package com.install4j.settings.config;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.install4j.launcher2.ProjectFile;

import org.jdom2.Element;

/**
 * A class path entry that points to a file or directory.
 */
@XsdComplexType(isAbstract = true)
public abstract class LocationEntry extends ClasspathContainer.ClasspathEntry {
    @XsdDoc("Path of the file or directory. Relative paths are resolved against the project file's directory. May contain compiler variables.")
    private static final String LOCATION_ATTRIBUTE = "location";
    private static final String DEFAULT_LOCATION = "";

    private String location = DEFAULT_LOCATION;

    protected LocationEntry(ProjectFile projectFile, String elementName) {
        super(projectFile, elementName);
    }

    public String getLocation(boolean resolve) {
        return expandPath(location, resolve);
    }

    /**
     * The expanded location, or the given path if no location is set.
     */
    public String getPath(String emptyPath) {
        String expanded = getLocation(true);
        return expanded.trim().isEmpty() ? emptyPath : expanded;
    }

    public void setLocation(String location) {
        firePropertyChange(LOCATION_ATTRIBUTE, this.location, location);
        this.location = location;
    }

    @Override
    protected void writeSettings(Element element) {
        super.writeSettings(element);
        writeAttribute(element, LOCATION_ATTRIBUTE, location, DEFAULT_LOCATION);
    }

    @Override
    protected void readSettings(Element element) {
        super.readSettings(element);
        location = readAttribute(element, LOCATION_ATTRIBUTE, location);
    }
}
