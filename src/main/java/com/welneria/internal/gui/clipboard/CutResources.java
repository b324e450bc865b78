package com.welneria.internal.gui.clipboard;

import com.welneria.internal.gui.AppIcon;
import com.welneria.internal.gui.AppIcons;

/**
 * Icon shared by every cut action.
 */
public final class CutResources {
    public static final AppIcon ICON = AppIcons.load("cut.svg");

    private CutResources() {
    }
}
