/*
 * Swing action that asks its FileSelector to paste paths from the system clipboard. Its name,
 * tooltip and icon are set once, in the constructor. The boolean returned by pasteFromClipboard is
 * not used here.
 */
package com.welneria.internal.gui.selector.actions;

import com.welneria.internal.gui.AppIcon;
import com.welneria.internal.gui.AppIcons;
import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.selector.file.FileSelector;

import java.awt.event.ActionEvent;

public class CopyFromClipboardAction extends SelectorAction<FileSelector> {

    /**
     * Loaded once for the class and shared by every instance.
     */
    private final static AppIcon copyIcon = AppIcons.load("copy.svg");

    public CopyFromClipboardAction(FileSelector selector) {
        super(selector);
        setLocalizedName(SwingMessages.getMessage("copy.from.clipboard.action", "Copy From Clipboard"));
        putValue(SHORT_DESCRIPTION, selector.getClipboardDescription());
        copyIcon.applyTo(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        getSelector().pasteFromClipboard();
    }
}
