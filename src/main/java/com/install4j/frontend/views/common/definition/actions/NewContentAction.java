package com.install4j.frontend.views.common.definition.actions;

import com.welneria.internal.gui.AppIcons;
import com.welneria.internal.gui.KeyMasks;
import com.welneria.internal.gui.LocalizedAction;
import com.install4j.build.Messages2;
import com.install4j.definition.tree.DefinitionTreePanel;

import java.awt.event.ActionEvent;

/**
 * Adds a new content node to a definition tree. Subclasses set the name and description for the
 * kind of content.
 */
public class NewContentAction extends LocalizedAction {
    private final DefinitionTreePanel tree;

    public NewContentAction(DefinitionTreePanel tree) {
        super(Messages2.message("definition.tree.new.action", "New"), AppIcons.ADD);
        this.tree = tree;
        setAccelerator(KeyMasks.NEW_KEY_STROKE);
    }

    protected DefinitionTreePanel getTree() {
        return tree;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        tree.newContent();
    }
}
