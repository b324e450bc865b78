/*
 * Action that edits the selected entry of a selector by calling editItem(), with the edit icon and
 * F2 as its accelerator.
 */
package com.welneria.internal.gui.selector.actions;

import com.welneria.internal.gui.AppIcons;
import com.welneria.internal.gui.selector.SelectorPanel;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.jetbrains.annotations.Nls;

public class EditAction extends SelectorAction<SelectorPanel> {
    /**
     * F2 edits the selected entry, as Enter does in the list itself.
     */
    public static final KeyStroke editKey = KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0);

    public EditAction(SelectorPanel selector, @Nls String name, @Nls String description) {
        super(selector);
        setLocalizedName(name);
        putValue(Action.SHORT_DESCRIPTION, description);
        AppIcons.EDIT.applyTo(this);
        putValue(Action.ACCELERATOR_KEY, editKey);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // editItem() runs doEdit() only when allowAction() agrees. The F2 binding and the toolbar
        // and popup entries exist only when isEditSupported() is true, and it is false by default.
        getSelector().editItem();
    }
}
