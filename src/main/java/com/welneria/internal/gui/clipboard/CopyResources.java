package com.welneria.internal.gui.clipboard;

import com.welneria.internal.gui.AppIcon;
import com.welneria.internal.gui.AppIcons;

/**
 * Icon shared by every copy action.
 */
public final class CopyResources {
    public static final AppIcon ICON = AppIcons.load("copy.svg");

    private CopyResources() {
    }
}
