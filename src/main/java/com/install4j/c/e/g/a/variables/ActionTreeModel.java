/*
 * Builds a check-box tree of installer applications with their startup sequences, screens, groups
 * and actions, marking each node checked when its ID is in a given list, and reads the checked IDs
 * back out. reloadActions empties the tree and the nodes list, then walks each application through
 * addNodes, addChildActions and addNestedActions. After building, it fires a structure change and
 * expands the parents that were remembered during the build. The nodes list is shared state:
 * addParentIfSelected fills it while building and expandNodes reads it afterwards. Expansion goes
 * through getTree(), so a tree must be attached to the model before reloadActions runs.
 */
package com.install4j.c.e.g.a.variables;

import com.welneria.internal.gui.tree.CheckTreeModel;
import com.welneria.internal.util.Modifiable;
import com.install4j.config.application.ApplicationConfig;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.BeanGroupConfig;
import com.install4j.config.application.InstallerMode;
import com.install4j.config.application.LinkConfig;
import com.install4j.config.application.ScreenConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class ActionTreeModel extends CheckTreeModel {

    /**
     * Unchecked parents of checked nodes, gathered during a build so expandNodes can make the
     * checked children visible; a parent appears once for each checked child it has.
     */
    private List<ActionTreeNode> nodes;
    /**
     * When false, applications whose ID maps to an installer mode other than CUSTOM are left out
     * of the tree.
     */
    private boolean includeBuiltIn;

    public ActionTreeModel(Modifiable modifiable, boolean includeBuiltIn) {
        // The root is a plain node rather than an ActionTreeNode, so collectSelectedIds never
        // reports an ID for it.
        super(new DefaultMutableTreeNode(), modifiable);
        this.includeBuiltIn = includeBuiltIn;
        nodes = new ArrayList<>();
    }

    // Tree manipulation

    public void reloadActions(List<ApplicationConfig> applications, List<String> selectedIds) {
        // Cleared before rebuilding so expandNodes only sees parents from the new tree.
        nodes.clear();
        final DefaultMutableTreeNode root = (DefaultMutableTreeNode) this.root;
        root.removeAllChildren();
        addNodes(root, applications, selectedIds);
        // Fired before expanding so the attached tree knows the new nodes when their paths are
        // expanded.
        nodeStructureChanged(root);
        expandNodes();
    }

    private void expandNodes() {
        for (ActionTreeNode node : nodes) {
            // Expanding a remembered parent's path opens it, which shows its checked child.
            getTree().expandPath(new TreePath(node.getPath()));
        }
    }

    private void addNodes(DefaultMutableTreeNode parent, List<ApplicationConfig> applications, List<String> selectedIds) {
        for (ApplicationConfig applicationConfig : applications) {
            // Example: with includeBuiltIn false, an application whose ID maps to a non-CUSTOM
            // mode is skipped together with all its screens and actions.
            if (!includeBuiltIn && InstallerMode.fromKey(applicationConfig.getId()) != InstallerMode.CUSTOM) {
                continue;
            }

            // Application nodes sit directly under the plain root; addParentIfSelected is not
            // called for them because it casts the parent to ActionTreeNode.
            ActionTreeNode applicationNode = new ActionTreeNode(this, applicationConfig, selectedIds.contains(applicationConfig.getId()));
            parent.add(applicationNode);

            ScreenConfig startup = applicationConfig.getStartup();
            // A startup sequence with no actions gets no node at all.
            if (!startup.getActionConfigs().isEmpty()) {
                addContainerNode(startup, applicationNode, selectedIds);
            }

            // An application's screens list may hold screens, groups and links, which
            // addChildActions tells apart.
            addChildActions(applicationNode, selectedIds, applicationConfig.getScreens());
        }
    }

    /**
     * Adds only the group node itself and returns it, so the caller can recurse into the group's
     * contents with the rules that fit its position.
     */
    private ActionTreeNode addBeanGroup(BeanGroupConfig beanGroupConfig, ActionTreeNode parent, List<String> selectedIds) {
        ActionTreeNode beanGroupNode = new ActionTreeNode(this, beanGroupConfig, selectedIds.contains(beanGroupConfig.getId()));
        parent.add(beanGroupNode);
        addParentIfSelected(beanGroupNode);
        return beanGroupNode;
    }

    /**
     * Used for both the startup sequence and screens; the container's actions are added beneath it
     * before its own checked state is checked against its parent.
     */
    private void addContainerNode(ScreenConfig actionContainerConfig, ActionTreeNode parent, List<String> selectedIds) {
        ActionTreeNode containerNode = new ActionTreeNode(this, actionContainerConfig, selectedIds.contains(actionContainerConfig.getId()));
        parent.add(containerNode);

        List<BeanConfig2> beans = actionContainerConfig.getActionConfigs();
        addNestedActions(containerNode, selectedIds, beans);

        addParentIfSelected(containerNode);
    }

    private void addLeafNode(LinkConfig linkConfig, ActionTreeNode parent, List<String> selectedIds) {
        ActionTreeNode leafNode = new ActionTreeNode(this, linkConfig, selectedIds.contains(linkConfig.getId()));
        parent.add(leafNode);
        addParentIfSelected(leafNode);
    }

    /**
     * Screens become containers, groups recurse with these same rules, and links become leaves;
     * any other bean type throws IllegalStateException carrying the bean's text.
     */
    private void addChildActions(ActionTreeNode parent, List<String> selectedIds, List<BeanConfig2> children) {
        for (BeanConfig2 child : children) {
            switch (child) {
                case ScreenConfig screenConfig -> addContainerNode(screenConfig, parent, selectedIds);
                case BeanGroupConfig beanGroupConfig -> {
                    ActionTreeNode beanGroupNode = addBeanGroup(beanGroupConfig, parent, selectedIds);
                    addChildActions(beanGroupNode, selectedIds, beanGroupConfig.getBeanConfigs());
                }
                case LinkConfig linkConfig -> addLeafNode(linkConfig, parent, selectedIds);
                default -> throw new IllegalStateException(child.toString());
            }
        }
    }

    /**
     * Inside a container, groups recurse and every other bean, whatever its type, becomes a leaf
     * node.
     */
    private void addNestedActions(ActionTreeNode containerNode, List<String> selectedIds, List<BeanConfig2> beans) {
        for (BeanConfig2 bean : beans) {
            if (bean instanceof BeanGroupConfig) {
                BeanGroupConfig beanGroupConfig = (BeanGroupConfig) bean;
                ActionTreeNode beanGroupNode = addBeanGroup(beanGroupConfig, containerNode, selectedIds);
                addNestedActions(beanGroupNode, selectedIds, beanGroupConfig.getBeanConfigs());
            } else {
                ActionTreeNode leafNode = new ActionTreeNode(this, bean, selectedIds.contains(bean.getId()));
                containerNode.add(leafNode);
                addParentIfSelected(leafNode);
            }
        }
    }

    // Remembers unselected parents of selected nodes so they are expanded after loading
    private void addParentIfSelected(ActionTreeNode node) {
        final ActionTreeNode parent = (ActionTreeNode) node.getParent();
        // Example: a checked action under an unchecked screen records the screen; under a checked
        // screen nothing is recorded, since that parent's own checked state already marks it.
        if (node.isSelected() && !parent.isSelected()) {
            nodes.add(parent);
        }
    }

    // Selection management

    public List<String> getSelectedIds() {
        ArrayList<String> list = new ArrayList<>();
        collectSelectedIds(list);
        return list;
    }

    private void collectSelectedIds(ArrayList<String> list) {
        // Depth-first enumeration is post-order, so children come before their parents: a checked
        // screen with one checked action yields the action ID first, then the screen ID.
        Enumeration enumeration = ((DefaultMutableTreeNode) root).depthFirstEnumeration();
        while (enumeration.hasMoreElements()) {
            Object o = enumeration.nextElement();
            if (o instanceof ActionTreeNode) {
                ActionTreeNode node = (ActionTreeNode) o;
                BeanConfig2 action = node.getAction();
                if (node.isSelected()) {
                    list.add(action.getId());
                }
            }
        }
    }

    public void clearSelection() {
        // Rebuilding from two empty lists leaves only the root and an empty nodes list, so
        // getSelectedIds then returns an empty list.
        reloadActions(Collections.emptyList(), Collections.emptyList());
    }
}
