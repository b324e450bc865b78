/*
 * A toolbar action that calls makeSelectedDefault on the DefaultBeanPanel it was built with. Its
 * title, icon and accelerator are fixed for the class and set up once in static initialization, so
 * only the tooltip differs between instances.
 */
package com.install4j.editor.actions;

import com.welneria.internal.gui.KeyMasks;
import com.welneria.internal.gui.LocalizedAction;
import com.install4j.AppUi;
import com.install4j.build.Messages2;
import com.install4j.defaultbeans.gui.DefaultBeanPanel;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class SetDefaultAction extends LocalizedAction {
    /**
     * Public so other code can show the same localized label this action uses as its name.
     */
    public static final String SET_DEFAULT_TITLE =  Messages2.message("defaultBeans.setDefault.action.title", "Set As Default");

    private static final KeyStroke acceleratorKey;
    private static final Icon defaultIcon;

    private DefaultBeanPanel panel;

    public SetDefaultAction(DefaultBeanPanel panel, String toolTipText) {
        this.panel = panel;
        setLocalizedName(SET_DEFAULT_TITLE);
        putValue(SHORT_DESCRIPTION, toolTipText);
        putValue(SMALL_ICON, defaultIcon);
        putValue(ACCELERATOR_KEY, acceleratorKey);
    }

    public void actionPerformed(ActionEvent e) {
        panel.makeSelectedDefault();
    }

    static {
        // The shortcut is D with the platform shortcut modifier plus Alt; both masks are OR'ed
        // into the single modifier value KeyStroke expects.
        acceleratorKey = KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyMasks.SHORTCUT_MASK | InputEvent.ALT_DOWN_MASK);
        defaultIcon = AppUi.loadToolbarIcon("default.svg");
    }
}
