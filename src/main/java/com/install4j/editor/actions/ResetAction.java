/*
 * A toolbar action that asks the DefaultBeanPanel it was built with to confirm and reset its
 * beans. The caller supplies the localized title and tooltip, while the icon is loaded once when
 * the class loads and is shared by every instance.
 */
package com.install4j.editor.actions;

import com.welneria.internal.gui.LocalizedAction;
import com.install4j.AppUi;
import com.install4j.defaultbeans.gui.DefaultBeanPanel;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;

public class ResetAction extends LocalizedAction {
    private static final Icon resetIcon;

    private DefaultBeanPanel panel;

    public ResetAction(DefaultBeanPanel panel, String title, String toolTipText) {
        this.panel = panel;
        setLocalizedName(title);
        putValue(Action.SHORT_DESCRIPTION, toolTipText);
        putValue(Action.SMALL_ICON, resetIcon);
    }

    public void actionPerformed(ActionEvent e) {
        // The panel decides whether to reset, so this action holds no state of its own beyond the
        // panel reference.
        panel.confirmResetBeans();
    }

    static {
        resetIcon = AppUi.loadToolbarIcon("reset.svg");
    }
}
