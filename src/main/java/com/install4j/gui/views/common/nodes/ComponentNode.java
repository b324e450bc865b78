/*
 * Presents one file component as a leaf of the components tree. Its label and name come from the
 * component, and a rename, id collection or paste acts on that same component object.
 */
package com.install4j.gui.views.common.nodes;

import com.install4j.config.CustomizableConfigItem;
import com.install4j.config.Install4JConfig;
import com.install4j.config.components.FileComponent;
import com.install4j.definition.tree.BaseNode;
import com.install4j.definition.tree.ConfigNode;

import java.util.Set;

/**
 * A node of the installation components tree that stands for one file component.
 */
public class ComponentNode extends BaseNode implements ConfigNode {
    private final FileComponent component;

    public ComponentNode(FileComponent component) {
        super(component.getDisplayName(false));
        this.component = component;
    }

    public FileComponent getComponent() {
        return component;
    }

    @Override
    public CustomizableConfigItem getConfigItem() {
        return component;
    }

    @Override
    public String getName() {
        return component.getDisplayName(false);
    }

    /**
     * Renaming the node in the tree renames the component.
     */
    @Override
    public void setUserObject(Object userObject) {
        super.setUserObject(userObject);
        // A null component or null user object leaves the component name unchanged; otherwise the
        // node text becomes that name.
        if (component != null && userObject != null) {
            component.setName(userObject.toString());
        }
    }

    @Override
    protected Object getConfigForRefresh() {
        return component;
    }

    @Override
    public void collectConfigIds(Set<String> ids) {
        // The component id goes into the set before the superclass adds its own.
        ids.add(component.getId());
        super.collectConfigIds(ids);
    }

    @Override
    public void pasted(Install4JConfig project, boolean emptyProject) {
        // The component is attached to the target project only after the superclass has handled
        // the paste.
        super.pasted(project, emptyProject);
        component.setRoot(project, emptyProject);
    }
}
