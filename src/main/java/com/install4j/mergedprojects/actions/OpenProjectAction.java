/*
 * Provides the action that opens the merged projects selected in a MergedProjectSelector, each in
 * a new application window. It sets a localized name, a tooltip and an icon. When triggered, it
 * calls openSelected, which skips any project whose file path cannot be resolved.
 */
package com.install4j.mergedprojects.actions;

import com.welneria.internal.gui.LocalizedAction;
import com.install4j.AppUi;
import com.install4j.build.Messages2;
import com.install4j.mergedprojects.MergedProjectSelector;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class OpenProjectAction extends LocalizedAction {
    /**
     * Loaded once for the class and shared by every instance.
     */
    private static final Icon OPEN_ICON = AppUi.loadToolbarIcon("open_window.svg");

    private MergedProjectSelector selector;

    public OpenProjectAction(MergedProjectSelector selector) {
        this.selector = selector;
        setLocalizedName(Messages2.message("mergedProjects.actions.open.name", "Open in New Window", new Object[0]));
        putValue(SHORT_DESCRIPTION, Messages2.message("mergedProjects.actions.open.description", "Open the selected project in a new window", new Object[0]));
        putValue(SMALL_ICON, OPEN_ICON);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        selector.openSelected();
    }
}
