package com.welneria.internal.gui.clipboard;

import com.welneria.internal.gui.AppIcon;
import com.welneria.internal.gui.AppIcons;

/**
 * Icon shared by every paste action.
 */
public final class PasteResources {
    public static final AppIcon ICON = AppIcons.load("paste.svg");

    private PasteResources() {
    }
}
