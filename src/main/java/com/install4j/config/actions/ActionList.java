/*
 * Keeps an ordered, reusable list of actions, action groups and links as one project configuration
 * element. loadFromElement rebuilds the list from the element's children through
 * BeanGroupConfig.createConfig, and saveToElement writes the entries back after the superclass
 * data. Root changes, path relativizing and bean release are passed on to every entry.
 */
package com.install4j.config.actions;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdContainsChildren;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdElementName;
import com.install4j.api.beans.Bean;
import com.install4j.config.application.ActionBean;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.BeanGroupConfig;
import com.install4j.config.application.BeanType;
import com.install4j.config.application.GroupConfig;
import com.install4j.config.application.LinkConfig;
import com.install4j.launcher2.ProjectFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

@XsdComplexType
@XsdContainsChildren(value = {ActionBean.class, GroupConfig.class, LinkConfig.class})
public class ActionList extends BeanConfig2<Bean> {
    @XsdElementName
    @XsdDoc("Reusable list of actions referenced from beans (typically from form components or actions whose property type is ActionList). → doc/concepts/screensAndActions.md")
    public static final String ELEMENT_NAME = "actionList";

    // Entries keep document order; setActions replaces the list object itself rather than copying
    // it.
    private List<BeanConfig2> actions = new ArrayList<>();

    public ActionList(ProjectFile root) {
        super(root, ELEMENT_NAME);
    }


    
    public List<BeanConfig2> getActions() {
        return actions;
    }

    
    public void setActions(List<BeanConfig2> actions) {
        this.actions = actions;
    }

    @Override
    public boolean requiresBean() {
        return false;
    }

    @Override
    protected Bean toBean(Object o) {
        return (Bean) o;
    }

    @Override
    public BeanType getConfigType() {
        return BeanType.ACTION;
    }

    @Override
    public void loadFromElement(Element dataElement) {
        super.loadFromElement(dataElement);
        // The superclass reads its part first, then the actions, action groups and links are read
        // from their own child elements, in order.
        actions.clear();
        // Children for which createConfig returns null are skipped.
        for (Element child : dataElement.getChildren()) {
            BeanConfig2 action = BeanGroupConfig.createConfig(getRoot(), child.getName());
            if (action != null) {
                action.readFrom(child);
                actions.add(action);
            }
        }
    }

    @Override
    protected void saveToElement(Element dataElement) {
        super.saveToElement(dataElement);
        for (BeanConfig2 action : actions) {
            action.writeTo(dataElement);
        }
    }

    @Override
    public void setRoot(ProjectFile root, boolean cloning) {
        super.setRoot(root, cloning);
        for (BeanConfig2 action : actions) {
            action.setRoot(root, cloning);
        }
    }

    // The non-short-circuiting |= visits every entry even after one reports a change; the result
    // is true if any entry changed.
    public boolean relativizePaths(File projectFile, File newProjectFile) {
        boolean relativized = false;
        for (BeanConfig2 action : actions) {
            relativized |= action.makeAllPathsRelative(projectFile, newProjectFile);
        }
        return relativized;
    }

    // Every entry is asked to release its bean; the result is true if at least one did.
    public boolean releaseBeans(boolean releasePrototypes) {
        boolean released = false;
        for (BeanConfig2 action : actions) {
            released |= action.releaseBeanInstance(releasePrototypes);
        }
        return released;
    }

    public BeanConfig2 findAction(BeanConfig2.ConfigVisitor filter) {
        // The first entry in list order, or inside a group, that passes both checks wins. visit is
        // only called on candidates. An empty list or no match returns null.
        return find(filter, actions);
    }
}
