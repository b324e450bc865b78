package com.install4j.project.model.list;

import com.welneria.xsdgen.api.XsdComplexType;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * A list of child nodes stored under one container element. Reading replaces the children with
 * new nodes from createChild, one for each child element of the child element name.
 */
@XsdComplexType
public abstract class ElementContainer<C extends ProjectNode> extends ProjectNode {
    private final List<C> children = new ArrayList<>();

    protected ElementContainer(ProjectFile root) {
        super(root);
    }

    protected abstract String getElementName();

    protected abstract String getChildElementName();

    /**
     * Creates an empty child of this container.
     */
    public abstract ProjectNode createChild();

    /**
     * The live list of children.
     */
    public List<C> getChildren() {
        return children;
    }

    @Override
    public void addChangeListener(PropertyChangeListener listener) {
        super.addChangeListener(listener);
        for (C child : children) {
            child.addChangeListener(listener);
        }
    }

    @Override
    public void removeChangeListener(PropertyChangeListener listener) {
        super.removeChangeListener(listener);
        for (C child : children) {
            child.removeChangeListener(listener);
        }
    }

    @Override
    public void writeTo(Element parent) {
        Element element = new Element(getElementName());
        for (C child : children) {
            child.writeTo(element);
        }
        addChildIfNotEmpty(element, parent);
    }

    /**
     * A missing container element leaves no children.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(Element parent) {
        children.clear();
        Element element = parent.getChild(getElementName());
        if (element != null) {
            for (Element childElement : element.getChildren(getChildElementName())) {
                C child = (C)createChild();
                child.readFrom(childElement);
                children.add(child);
            }
        }
    }
}
