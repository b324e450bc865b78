/*
 * Tree node for one configuration bean in ActionTreeModel; its text, label and icon come from the
 * bean and the screen renderers, and the bean's enabled flag decides whether it is enabled, can be
 * toggled and shows children.
 */
package com.install4j.c.e.g.a.variables;

import com.welneria.internal.gui.tree.CheckTreeNode;
import com.install4j.applications.linking.ScreenCellRenderers;
import com.install4j.config.application.BeanConfig2;

import javax.swing.Icon;

public class ActionTreeNode extends CheckTreeNode {
    private BeanConfig2 action;

    public ActionTreeNode(ActionTreeModel model, BeanConfig2 action, boolean selected) {
        super(model, selected);
        this.action = action;
    }

    public BeanConfig2 getAction() {
        return action;
    }

    @Override
    protected String getNodeText() {
        return action.toString();
    }

    @Override
    public Object getDisplayValue() {
        return ScreenCellRenderers.createLabel(action, false);
    }

    @Override
    public Icon getLeafIcon() {
        return ScreenCellRenderers.getIcon(action);
    }

    @Override
    public Icon getOpenIcon() {
        // The open icon and the closed icon both reuse the leaf icon, so a node keeps the same
        // icon whether it is a leaf, expanded or collapsed.
        return getLeafIcon();
    }

    @Override
    public Icon getClosedIcon() {
        return getLeafIcon();
    }

    @Override
    public boolean isLeaf() {
        // Disabled actions are shown without children
        return !action.isEnabled() || super.isLeaf();
    }

    // Manipulation

    @Override
    public boolean isChangeable() {
        // A disabled bean can never be toggled, and neither can the bean whose ID is "installer",
        // even when it is enabled.
        return action.isEnabled() && !action.getId().equals("installer");
    }

    @Override
    public boolean isEnabled() {
        return action.isEnabled();
    }
}
