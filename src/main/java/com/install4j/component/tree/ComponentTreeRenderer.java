/*
 * Draws component nodes in the component tree. Each node gets the shared component icon and its
 * display name. When the IdVisibility source reports that ids are shown, the displayed id follows
 * in the note color, after a space.
 */
package com.install4j.component.tree;

import com.install4j.AppUi;
import com.install4j.config.components.ComponentEntry;
import com.install4j.build.Messages2;
import com.install4j.c.e.dialogs.IdVisibility;
import com.install4j.definition.tree.BaseNode;
import com.install4j.definition.tree.DefinitionTreeRenderer;
import com.install4j.gui.views.common.nodes.ComponentNode;
import com.jidesoft.swing.StyledLabelBuilder;

import javax.swing.Icon;

public class ComponentTreeRenderer extends DefinitionTreeRenderer {
    /**
     * Loaded once when the class initializes and shared by every component node.
     */
    public static final Icon ICON = AppUi.loadToolbarIcon("component.svg");

    private IdVisibility settings;

    public ComponentTreeRenderer(ComponentTree tree, IdVisibility idVisibility) {
        super(tree);
        settings = idVisibility;
    }


    @Override
    protected void handleContentNode(BaseNode node, StyledLabelBuilder builder) {
        // The cast assumes this is only called for component nodes; any other node type would
        // throw ClassCastException.
        ComponentNode componentNode = (ComponentNode) node;
        setIcon(ICON);
        builder.add(componentNode.getComponent().getDisplayName(false));
        appendId(builder, componentNode.getComponent());
    }

    private void appendId(StyledLabelBuilder builder, ComponentEntry component) {
        // Visibility is asked on each call rather than cached, so a change to the setting shows
        // the next time a node is rendered.
        if (settings.isShowIds()) {
            builder.add(" " + Messages2.messageRef("common.item.id.label", component.getDisplayedId()), COLOR_NOTE);
        }
    }
}
