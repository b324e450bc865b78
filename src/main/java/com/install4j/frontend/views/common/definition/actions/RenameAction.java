/*
 * Action that asks the definition tree panel to rename its current node. Its label, rename icon
 * and tooltip come from localized messages.
 */
package com.install4j.frontend.views.common.definition.actions;

import com.welneria.internal.gui.AppIcons;
import com.welneria.internal.gui.KeyMasks;
import com.welneria.internal.gui.LocalizedAction;
import com.install4j.build.Messages2;
import com.install4j.definition.tree.DefinitionTreePanel;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Renames the selected node of a definition tree.
 */
public class RenameAction extends LocalizedAction {
    private final DefinitionTreePanel tree;

    public RenameAction(DefinitionTreePanel tree) {
        super(Messages2.message("definition.tree.rename.action", "Rename"), AppIcons.RENAME);
        this.tree = tree;
        setShortDescription(Messages2.message("definition.tree.rename.description", "Rename the selected entry"));
        // Binds R with KeyMasks.SHORTCUT_MASK as the modifier, rather than a fixed Ctrl or Meta
        // mask.
        setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyMasks.SHORTCUT_MASK));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        tree.renameCurrentNode();
    }
}
