/*
 * Keeps the project's action lists in one ordered list. readFrom rebuilds it from the actionLists
 * element, and writeTo writes it back in the same order. create and remove change it and fire a
 * property change named after that element.
 */
package com.install4j.config.actions;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdContainsChildren;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdElementName;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;
import org.jetbrains.annotations.Nullable;

/**
 * The action lists of a project, found by the ids that action list properties of beans refer to.
 */
@XsdComplexType
@XsdContainsChildren(ActionList.class)
public class ActionListRegistry extends ProjectNode {
    @XsdElementName
    @XsdDoc("Action lists referenced from action list properties of beans.")
    public static final String ELEMENT_NAME = "actionLists";

    private final List<ActionList> actionLists = new ArrayList<>();

    public ActionListRegistry(ProjectFile projectFile) {
        super(projectFile);
    }

    public List<ActionList> getActionLists() {
        return actionLists;
    }

    @Nullable
    public ActionList find(String id) {
        // This is a linear search in list order, so when two lists share an id the earlier one is
        // returned. No match, or an empty registry, gives null.
        for (ActionList actionList : actionLists) {
            if (actionList.getId().equals(id)) {
                return actionList;
            }
        }
        return null;
    }

    /**
     * Adds a new, empty action list with an id of its own.
     */
    public ActionList create() {
        ActionList actionList = new ActionList(getRoot());
        actionLists.add(actionList);
        // A null old value and the new list as new value mark an addition. remove fires the
        // reverse pair.
        firePropertyChange(ELEMENT_NAME, null, actionList);
        return actionList;
    }

    public void remove(ActionList actionList) {
        // The event fires only if the list was really present, so removing an unknown list changes
        // nothing and fires nothing.
        if (actionLists.remove(actionList)) {
            firePropertyChange(ELEMENT_NAME, actionList, null);
        }
    }

    @Override
    public void writeTo(Element parent) {
        Element element = new Element(ELEMENT_NAME);
        for (ActionList actionList : actionLists) {
            actionList.writeTo(element);
        }
        addChildIfNotEmpty(element, parent);
    }

    @Override
    public void readFrom(Element parent) {
        // The list is cleared first so that a second read does not duplicate entries. With no
        // actionLists element the registry ends up empty.
        actionLists.clear();
        Element element = parent.getChild(ELEMENT_NAME);
        if (element != null) {
            // Only children named actionList are read. Other children are ignored.
            for (Element child : element.getChildren(ActionList.ELEMENT_NAME)) {
                ActionList actionList = new ActionList(getRoot());
                actionList.readFrom(child);
                actionLists.add(actionList);
            }
        }
    }
}
