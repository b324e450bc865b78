/*
 * Names the two states, idle and busy, each pairing a localized label with a 16-pixel icon;
 * toString returns the label so the constants display as text.
 */
package com.install4j.build;

import com.install4j.AppUi;

import javax.swing.Icon;

public enum BuildStatus {

    IDLE(Messages2.message("build.status.idle", "Idle"), "idle_16.png"),
    BUSY(Messages2.message("build.status.busy", "Busy"), "busy_16.png");

    private final String label;
    private final Icon icon;

    BuildStatus(String label, String iconName) {
        this.label = label;
        // Each icon is loaded once, when the enum class initializes, and is then shared by every
        // use of the constant.
        this.icon = AppUi.loadImageIcon(iconName);
    }

    public String getLabel() {
        return label;
    }

    public Icon getIcon() {
        return icon;
    }

    public String toString() {
        return label;
    }
}
