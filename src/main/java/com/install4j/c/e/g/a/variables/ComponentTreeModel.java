/*
 * Check-box tree model of project components in which component groups become parent nodes, each
 * node checked when its ID is in a given list. reloadComponents rebuilds the tree from scratch and
 * fires a structure change. It then expands every node except those for which hasSelectedAncestor
 * is true. getSelectedIds walks the tree again and collects checked IDs with a parent's ID before
 * its children's. Expansion uses getTree(), so a tree must be attached first.
 */
package com.install4j.c.e.g.a.variables;

import com.welneria.internal.gui.tree.CheckTreeModel;
import com.welneria.internal.util.Modifiable;
import com.install4j.config.components.ComponentEntry;
import com.install4j.config.components.ComponentGroup;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class ComponentTreeModel extends CheckTreeModel {

    public ComponentTreeModel(Modifiable modifiable) {
        super(new DefaultMutableTreeNode(), modifiable);
    }

    // Tree manipulation

    public void reloadComponents(List<ComponentEntry> components, List<String> selectedIds) {
        final DefaultMutableTreeNode root = (DefaultMutableTreeNode) this.root;
        root.removeAllChildren();
        addComponentNodes(root, components, selectedIds);
        nodeStructureChanged(root);
        expandAll();
    }

    private void expandAll() {
        // Post-order enumeration that also includes the plain root, which is expanded like any
        // node without a checked ancestor.
        Enumeration enumeration = ((DefaultMutableTreeNode) root).depthFirstEnumeration();
        while (enumeration.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) enumeration.nextElement();

            if (node instanceof ComponentTreeNode) {
                ComponentTreeNode componentTreeNode = (ComponentTreeNode) node;
                // Nodes beneath a checked ancestor are not expanded, so the contents under a
                // checked group stay closed.
                if (componentTreeNode.hasSelectedAncestor()) {
                    continue;
                }
            }

            getTree().expandPath(new TreePath(node.getPath()));
        }
    }

    private void addComponentNodes(DefaultMutableTreeNode parentNode, List<ComponentEntry> components, List<String> selectedIds) {
        for (ComponentEntry component : components) {
            ComponentTreeNode componentNode = new ComponentTreeNode(this, component, selectedIds.contains(component.getId()));
            parentNode.add(componentNode);

            // Only groups recurse, adding their children under the group's node; other entries
            // become leaves.
            if (component instanceof ComponentGroup) {
                addComponentNodes(componentNode, ((ComponentGroup) component).getChildren(), selectedIds);
            }
        }
    }

    // Selection management

    public List<String> getSelectedIds() {
        ArrayList<String> selectedIds = new ArrayList<>();
        collectSelectedIds(selectedIds, (DefaultMutableTreeNode) root);
        return selectedIds;
    }

    private void collectSelectedIds(ArrayList<String> selectedIds, DefaultMutableTreeNode parent) {
        // Each child is cast to ComponentTreeNode, which holds because addComponentNodes creates
        // only that type under the root.
        for (Enumeration e = parent.children(); e.hasMoreElements(); ) {
            ComponentTreeNode componentNode = (ComponentTreeNode) e.nextElement();
            ComponentEntry component = componentNode.getComponent();
            if (componentNode.isSelected()) {
                selectedIds.add(component.getId());
            }

            if (component instanceof ComponentGroup) {
                collectSelectedIds(selectedIds, componentNode);
            }
        }
    }
}
