/*
 * Configures a Swing action from a localized name and tooltip, icon settings applied by the given
 * AppIcon, an accelerator key and a value stored under "componentName".
 */
package com.install4j.listeditor;

import com.welneria.internal.gui.AppIcon;
import com.welneria.internal.gui.LocalizedAction;

import javax.swing.KeyStroke;

public abstract class ItemAction extends LocalizedAction {
	public ItemAction(AppIcon registry, String localizedName, String localizedDescription, KeyStroke keyStroke, String componentName) {
        setLocalizedName(localizedName);
        putValue(SHORT_DESCRIPTION, localizedDescription);
        registry.applyTo(this);
        putValue(ACCELERATOR_KEY, keyStroke);
        putValue("componentName", componentName);
    }
}
