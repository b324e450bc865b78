package com.install4j.config.components;

import com.install4j.config.ConfigItem;
import com.install4j.launcher2.ProjectFile;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * A folder of the installation component tree. It holds file components and further folders and
 * is shown as a collapsible group in the installer's component selector.
 */
public class ComponentGroup extends ComponentEntry {
    public static final String ELEMENT_NAME = "folder";
    private static final String EXPANDED_ATTR = "expanded";

    private List<ComponentEntry> children = new ArrayList<>();
    private boolean expanded = true;

    public ComponentGroup(ProjectFile projectFile) {
        super(projectFile, ELEMENT_NAME);
    }

    public List<ComponentEntry> getChildren() {
        return children;
    }

    public void setChildren(List<ComponentEntry> children) {
        this.children = children;
    }

    /**
     * Whether the folder is initially expanded in the component selector.
     */
    public boolean expanded() {
        return expanded;
    }

    public void expanded(boolean expanded) {
        firePropertyChange(EXPANDED_ATTR, this.expanded, expanded);
        this.expanded = expanded;
    }

    @Override
    protected void saveToElement(Element element) {
        super.saveToElement(element);
        writeAttribute(element, EXPANDED_ATTR, expanded, true);
        writeComponents(element, children);
    }

    @Override
    protected void loadFromElement(Element element) {
        super.loadFromElement(element);
        expanded = readAttribute(element, EXPANDED_ATTR, expanded);
        children.clear();
        readComponents(element, children, getRoot());
    }

    /**
     * A copy with a new id whose children are copies as well.
     */
    @Override
    protected ConfigItem duplicate() {
        ComponentGroup copy = (ComponentGroup)super.duplicate();
        copy.children = new ArrayList<>();
        for (ComponentEntry child : children) {
            copy.children.add((ComponentEntry)child.clone());
        }
        return copy;
    }
}
