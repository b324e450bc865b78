package com.install4j.config.actions;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdContainsChildren;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdElementName;
import com.install4j.config.ConfigElement;
import com.install4j.core.project.ProjectRoot;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * Configuration element for a reusable list of actions. It has no bean of its own, so reading,
 * writing, root changes, path handling, bean release and lookup are all passed on to the contained
 * actions.
 */
@XsdComplexType
@XsdContainsChildren(value = {ActionElementWriter.class, ActionGroupElement.class, ActionLinkElement.class})
public class ActionList extends ConfigElement {
    @XsdElementName
    @XsdDoc("Reusable list of actions referenced from beans (typically from form components or actions whose property type is ActionList). → doc/concepts/screensAndActions.md")
    public static final String ELEMENT_NAME = "actionList";

    private List<Action> actions = new ArrayList<>();

    public ActionList(ProjectRoot root) {
        super(root, ELEMENT_NAME);
    }


    
    public List<Action> getActions() {
        return actions;
    }

    
    // The given list is stored as is, not copied, so later changes the caller makes to it are seen
    // here.
    public void setActions(List<Action> actions) {
        this.actions = actions;
    }

    @Override
    protected boolean hasBean() {
        return false;
    }

    @Override
    protected void readElement(Element dataElement) {
        super.readElement(dataElement);
        // The superclass reads its part first, then every action is initialized from that same
        // data element.
        for (Action action : actions) {
            action.initFromElement(dataElement);
        }
    }

    @Override
    protected void writeElement(Element dataElement) {
        super.writeElement(dataElement);
        ActionElementWriter.writeActions(dataElement, actions, getRoot());
    }

    @Override
    public void setRoot(ProjectRoot root, boolean cloning) {
        super.setRoot(root, cloning);
        // The new root is passed to each action so the list and its actions always refer to the
        // same project root.
        for (Action action : actions) {
            action.setRoot(root, cloning);
        }
    }

    public boolean relativizePaths(File projectFile, File newProjectFile) {
        boolean relativized = false;
        for (Action action : actions) {
            // The non-short-circuit |= visits every action even after one has returned true. The
            // result is true if any action changed.
            relativized |= action.makeAllPathsRelative(projectFile, newProjectFile);
        }
        return relativized;
    }

    public boolean releaseBeans(boolean releasePrototypes) {
        boolean released = false;
        for (Action action : actions) {
            released |= action.releaseBeanInstance(releasePrototypes);
        }
        return released;
    }

    public Action findAction(Action.Filter filter) {
        for (Action action : actions) {
            // The first action in list order that passes both checks wins. matches is only called
            // on candidates. An empty list or no match returns null.
            if (filter.isCandidate(action) && filter.matches(action)) {
                return action;
            }
        }
        return null;
    }
}
