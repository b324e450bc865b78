package com.install4j.settings.config;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;

import java.util.Objects;

import org.jdom2.Element;

/**
 * An entry that points to one file or directory, stored as an element with a "location" attribute.
 * The element name comes from the subclass; subclasses add their attributes in saveToElement and
 * loadFromElement and may rewrite the location with toXmlLocation and fromXmlLocation.
 */
@XsdComplexType
public class CustomCodeEntry extends ProjectNode implements Cloneable {
    @XsdDoc("Path of the file or directory. Relative paths are resolved against the project file's directory. May contain compiler variables.")
    public static final String LOCATION_ATTR = "location";
    private static final String DEFAULT_LOCATION = "";

    private final String elementName;
    private String path = DEFAULT_LOCATION;

    public CustomCodeEntry(ProjectFile root, String elementName) {
        super(root);
        this.elementName = elementName;
    }

    public String getElementName() {
        return elementName;
    }

    /**
     * The path as entered, with compiler variables, environment variables and a leading "~"
     * expanded if asked.
     */
    public String getPath(boolean expand) {
        return expandPath(path, expand);
    }

    /**
     * The expanded path, or the given path if none is set.
     */
    public String getPath(String emptyPath) {
        String expanded = getPath(true);
        return expanded.trim().isEmpty() ? emptyPath : expanded;
    }

    public String getDisplayPath(boolean expand) {
        return getPath(expand);
    }

    public void setPath(String path) {
        firePropertyChange(LOCATION_ATTR, this.path, path);
        this.path = path;
    }

    @Override
    public void writeTo(Element parent) {
        Element element = new Element(elementName);
        saveToElement(element);
        addChild(element, parent);
    }

    @Override
    public void readFrom(Element element) {
        loadFromElement(element);
    }

    @Override
    protected void saveToElement(Element element) {
        super.saveToElement(element);
        writeAttribute(element, LOCATION_ATTR, toXmlLocation(path, element), DEFAULT_LOCATION);
    }

    @Override
    protected void loadFromElement(Element element) {
        super.loadFromElement(element);
        path = fromXmlLocation(readAttribute(element, LOCATION_ATTR, DEFAULT_LOCATION), element);
    }

    /**
     * The location as written to the attribute; subclasses may move parts of it into other
     * attributes of the element.
     */
    protected String toXmlLocation(String location, Element element) {
        return location;
    }

    /**
     * The reverse of toXmlLocation.
     */
    protected String fromXmlLocation(String location, Element element) {
        return location;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CustomCodeEntry that = (CustomCodeEntry) o;
        return elementName.equals(that.elementName) && path.equals(that.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(elementName, path);
    }
}
