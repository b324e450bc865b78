/*
 * Tree node for one component, labelled with the component's display name and showing the
 * component tree icon for file components and a folder icon for every other entry, such as groups.
 */
package com.install4j.c.e.g.a.variables;

import com.welneria.internal.gui.AppIcons;
import com.welneria.internal.gui.tree.CheckTreeNode;
import com.install4j.component.tree.ComponentTreeRenderer;
import com.install4j.config.components.ComponentEntry;
import com.install4j.config.components.FileComponent;

import javax.swing.Icon;
import javax.swing.tree.DefaultTreeModel;

public class ComponentTreeNode extends CheckTreeNode {

    private ComponentEntry component;

    public ComponentTreeNode(DefaultTreeModel treeModel, ComponentEntry component, boolean selected) {
        super(treeModel, selected);
        this.component = component;
    }

    public ComponentEntry getComponent() {
        return component;
    }

    @Override
    public Icon getLeafIcon() {
        return component instanceof FileComponent ? ComponentTreeRenderer.ICON : AppIcons.FOLDER;
    }

    @Override
    protected String getNodeText() {
        return component.getDisplayName(false);
    }
}
