/*
 * Presents a component group as a folder of the components tree. Its label and name come from the
 * group, and renames, collected ids and paste targets go back to that same group object.
 */
package com.install4j.gui.views.common.nodes;

import com.install4j.config.CustomizableConfigItem;
import com.install4j.config.Install4JConfig;
import com.install4j.config.components.ComponentGroup;
import com.install4j.definition.tree.ConfigNode;
import com.install4j.definition.tree.FolderNode;

import java.util.Set;

/**
 * A folder of the installation components tree that stands for a component group.
 */
public class ComponentFolderNode extends FolderNode implements ConfigNode {
    private final ComponentGroup group;

    public ComponentFolderNode(ComponentGroup group) {
        super(group.getDisplayName(false));
        this.group = group;
    }

    public ComponentGroup getGroup() {
        return group;
    }

    @Override
    public CustomizableConfigItem getConfigItem() {
        return group;
    }

    @Override
    public String getName() {
        return group.getDisplayName(false);
    }

    /**
     * Renaming the folder in the tree renames the group.
     */
    @Override
    public void setUserObject(Object userObject) {
        super.setUserObject(userObject);
        // With a null group or null user object only the tree label changes; otherwise the text
        // becomes the group name.
        if (group != null && userObject != null) {
            group.setName(userObject.toString());
        }
    }

    @Override
    protected Object getConfigForRefresh() {
        return group;
    }

    @Override
    public void collectConfigIds(Set<String> ids) {
        // Adds the group id to the set, where a repeated id is kept once.
        ids.add(group.getId());
        super.collectConfigIds(ids);
    }

    @Override
    public void pasted(Install4JConfig project, boolean emptyProject) {
        // After the superclass handles the paste, the group is bound to the target project.
        super.pasted(project, emptyProject);
        group.setRoot(project, emptyProject);
    }
}
