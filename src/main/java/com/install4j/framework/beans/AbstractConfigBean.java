package com.install4j.framework.beans;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdElementName;
import com.install4j.framework.beans.model.BaseState;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;

import org.jdom2.Element;
import org.jetbrains.annotations.NotNull;

/**
 * A project section stored as one element: the name of the application, the attributes that
 * subclasses write in writeAttributes, and a base state written in writeState. The base state
 * is created on first use.
 */
@XsdComplexType
public abstract class AbstractConfigBean extends ProjectNode {
    @XsdElementName
    @XsdDoc("General settings of the project. \u2192 doc/concepts/projects.md")
    private static final String ELEMENT_NAME = "application";
    @XsdDoc("Full name of the application, available as ${compiler:sys.fullName}.")
    private static final String NAME_ATTR = "name";
    private static final String DEFAULT_NAME = "";

    private String name = DEFAULT_NAME;
    private BaseState baseState;

    protected AbstractConfigBean(ProjectFile project) {
        super(project);
    }

    public ProjectFile getProject() {
        return getRoot();
    }

    @NotNull
    public String getName() {
        return name;
    }

    public void setName(String name) {
        String oldName = this.name;
        this.name = name;
        firePropertyChange(NAME_ATTR, oldName, name);
    }

    @NotNull
    public String getFullName(boolean resolveVariables) {
        return expandVariable(name, resolveVariables);
    }

    public BaseState getBaseState() {
        if (baseState == null) {
            baseState = createBaseState();
        }
        return baseState;
    }

    protected abstract BaseState createBaseState();

    protected abstract void writeState(Element element);

    protected abstract void readState(Element element);

    protected abstract void writeAttributes(Element element);

    protected abstract void readAttributes(Element element);

    /**
     * Gives a copy made by clone its own base state with the same content.
     */
    protected void afterClone() {
        if (baseState != null) {
            Element copy = new Element(ELEMENT_NAME);
            writeState(copy);
            baseState = createBaseState();
            readState(copy);
        }
    }

    @Override
    public void writeTo(Element parent) {
        Element element = new Element(ELEMENT_NAME);
        writeAttribute(element, NAME_ATTR, name, DEFAULT_NAME);
        writeAttributes(element);
        writeState(element);
        parent.addContent(element);
    }

    /**
     * A missing element leaves every value as it is.
     */
    @Override
    public void readFrom(Element parent) {
        Element element = parent.getChild(ELEMENT_NAME);
        if (element != null) {
            name = readAttribute(element, NAME_ATTR, name);
            readAttributes(element);
            readState(element);
        }
    }
}
