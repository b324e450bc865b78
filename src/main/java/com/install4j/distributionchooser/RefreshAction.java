/*
 * A toolbar action with a localized name, tooltip, refresh icon and F5 accelerator. It reloads the
 * given panel's tree from the project's file tree every time, without the timestamp check that
 * refreshIfStale makes.
 */
package com.install4j.distributionchooser;

import com.welneria.internal.gui.AppIcons;
import com.welneria.internal.gui.LocalizedAction;
import com.install4j.build.Messages2;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class RefreshAction extends LocalizedAction {
    private static final KeyStroke REFRESH_KEY = KeyStroke.getKeyStroke("F5");

    private DistributionTreePanel panel;

    public RefreshAction(DistributionTreePanel panel) {
        this.panel = panel;
        setLocalizedName(Messages2.message("distributionChooser.refresh.action", "Refresh", new Object[0]));
        putValue(Action.SHORT_DESCRIPTION, Messages2.message("distributionChooser.refresh.description", "Refresh file tree from disk", new Object[0]));
        AppIcons.REFRESH.applyTo(this);
        putValue(Action.ACCELERATOR_KEY, REFRESH_KEY);
    }

    public void actionPerformed(ActionEvent actionevent) {
        // The reload also stores the file tree's stamp, so the next showDialog skips reloading
        // unless the tree changes again or a setting marks it stale.
        panel.reload();
    }
}
