/*
 * Defines the action that adds a URL link to the start menu tree. The constructor sets its label,
 * URL icon, tooltip and an accelerator made of Shift, the shortcut modifier and U. Performing the
 * action asks the owning ProgramGroupDefinitionTree to run newUrlLink, which opens the URL dialog
 * and inserts the link once it is confirmed.
 */
package com.install4j.runtime.beans.customizers.programgroup;

import com.welneria.internal.gui.KeyMasks;
import com.install4j.runtime.beans.BeanMessages;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class AddUrlEntryAction extends com.install4j.ide.views.dialogs.tree.actions.DefinitionTreeAction {
    private static final KeyStroke KEYSTROKE = KeyStroke.getKeyStroke(KeyEvent.VK_U, KeyMasks.shortcutMask | InputEvent.SHIFT_DOWN_MASK);

    public AddUrlEntryAction(ProgramGroupDefinitionTree definitionTree) {
        super(definitionTree);
        setLocalizedName(BeanMessages.message("add.url.entry.action.name", "Add URL Link"));
        putValue(Action.SMALL_ICON, ProgramGroupTreeCellRenderer.ICON_URL);
        putValue(Action.SHORT_DESCRIPTION, BeanMessages.message("add.url.entry.action.description", "Add a URL link to the start menu"));
        putValue(Action.ACCELERATOR_KEY, KEYSTROKE);
    }

    /**
     * The constructor accepts only a ProgramGroupDefinitionTree, and the cast below relies on
     * that.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        ((ProgramGroupDefinitionTree) getDefinitionTree()).newUrlLink();
    }
}
