/*
 * Defines the action that adds a file link to the start menu tree. It sets the action's label,
 * file icon, tooltip and an accelerator made of Shift, the shortcut modifier and N.
 * ProgramGroupDefinitionTree returns it as its new-content action.
 */
package com.install4j.runtime.beans.customizers.programgroup;

import com.welneria.internal.gui.AppIcons;
import com.welneria.internal.gui.KeyMasks;
import com.install4j.frontend.views.common.definition.actions.NewContentAction;
import com.install4j.runtime.beans.BeanMessages;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class AddFileEntryAction extends NewContentAction {
    /**
     * Built once and shared by all instances: the N key with KeyMasks.shortcutMask and Shift held
     * together.
     */
    private static final KeyStroke KEYSTROKE = KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyMasks.shortcutMask | InputEvent.SHIFT_DOWN_MASK);

    public AddFileEntryAction(ProgramGroupDefinitionTree definitionTree) {
        super(definitionTree);
        setLocalizedName(BeanMessages.message("add.file.entry.action.name", "Add File Link"));
        putValue(Action.SMALL_ICON, AppIcons.ICON_FILE);
        putValue(Action.SHORT_DESCRIPTION, BeanMessages.message("add.file.entry.action.description", "Add a file link to the start menu"));
        putValue(Action.ACCELERATOR_KEY, KEYSTROKE);
    }
}
