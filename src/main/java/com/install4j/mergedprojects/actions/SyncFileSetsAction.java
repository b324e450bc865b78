/*
 * Provides the action that checks the selected merged projects for file set names this project
 * does not have yet. When triggered, it calls checkSelected. That method loads the projects under
 * a progress indicator, offers to add the missing names, and otherwise reports that all are
 * present.
 */
package com.install4j.mergedprojects.actions;

import com.welneria.internal.gui.LocalizedAction;
import com.install4j.AppUi;
import com.install4j.build.Messages2;
import com.install4j.mergedprojects.MergedProjectSelector;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class SyncFileSetsAction extends LocalizedAction {
    /**
     * Loaded once for the class and shared by every instance.
     */
    private static final Icon SYNC_ICON = AppUi.loadToolbarIcon("fileset_sync.svg");

    private MergedProjectSelector selector;

    public SyncFileSetsAction(MergedProjectSelector selector) {
        this.selector = selector;
        setLocalizedName(Messages2.message("mergedProjects.actions.syncFilesets.name", "Synchronize File Sets", new Object[0]));
        putValue(SHORT_DESCRIPTION, Messages2.message("mergedProjects.actions.syncFilesets.description", "Check if there are any file sets in the merged project that do not exist in this project", new Object[0]));
        putValue(SMALL_ICON, SYNC_ICON);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        selector.checkSelected();
    }
}
