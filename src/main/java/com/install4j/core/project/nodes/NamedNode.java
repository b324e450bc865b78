package com.install4j.core.project.nodes;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;

import org.jdom2.Element;
import org.jetbrains.annotations.NotNull;

/**
 * A project node stored as its own element with a fixed element name and an optional name
 * attribute. writeTo adds the element to the given parent, readFrom reads it back from the
 * element itself; subclasses add their attributes in saveToElement and loadFromElement.
 */
@XsdComplexType
public abstract class NamedNode extends ProjectNode {
    @XsdDoc("Name of this entry. May reference compiler variables.")
    private static final String NAME_ATTR = "name";
    private static final String DEFAULT_NAME = "";

    private final String nodeName;
    private String name = DEFAULT_NAME;

    protected NamedNode(ProjectFile projectFile, String nodeName) {
        super(projectFile);
        this.nodeName = nodeName;
    }

    public String getNodeName() {
        return nodeName;
    }

    /**
     * The name, with compiler variables expanded if asked and the project is known.
     */
    @NotNull
    public String getName(boolean resolveVariables) {
        return expandVariable(name, resolveVariables);
    }

    public void setName(String name) {
        firePropertyChange(NAME_ATTR, this.name, name);
        this.name = name;
    }

    /**
     * Gives a new node its first name; a name already set is kept.
     */
    protected void initDefaultName(String defaultName) {
        if (name.isEmpty()) {
            name = defaultName;
        }
    }

    @Override
    public void writeTo(Element parent) {
        Element element = new Element(nodeName);
        saveToElement(element);
        parent.addContent(element);
    }

    @Override
    public void readFrom(Element element) {
        loadFromElement(element);
    }

    @Override
    protected void saveToElement(Element element) {
        super.saveToElement(element);
        writeAttribute(element, NAME_ATTR, name, DEFAULT_NAME);
    }

    @Override
    protected void loadFromElement(Element element) {
        super.loadFromElement(element);
        name = readAttribute(element, NAME_ATTR, name);
    }

    @Override
    protected Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
