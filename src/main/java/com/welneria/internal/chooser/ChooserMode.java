/*
 * Lists the three chooser modes, each holding a localized label read when the enum loads, which
 * toString returns so the label can go straight onto the OK button.
 */
package com.welneria.internal.chooser;

import com.welneria.internal.gui.SwingMessages;

import org.jetbrains.annotations.Nls;

public enum ChooserMode {
    SHOW(SwingMessages.getMessageRef("ok.action")),
    OPEN(SwingMessages.getMessage("open.action", "Open", new Object[0])), SAVE(SwingMessages.getMessageRef("save.action"));

    private final String label;

    ChooserMode(@Nls String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return this.label;
    }
}
