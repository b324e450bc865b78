package com.welneria.internal.wizard;

import java.awt.Window;

import org.jetbrains.annotations.Nullable;

/**
 * Something a wizard dialog can be opened from: its window becomes the owner of the dialog. A wizard dialog is
 * itself a wizard owner, so one wizard can open another.
 */
public interface WizardOwner {
    /**
     * The window that owns wizard dialogs opened from here.
     */
    @Nullable
    Window getWindow();
}
