package com.welneria.internal.wizard;

import org.jetbrains.annotations.NotNull;

/**
 * Told by a {@link WizardDialog} which step has just become current. A wizard dialog that implements this
 * interface is its own listener. Besides the keys of the index entries, the key
 * {@link WizardDialog#DEFINE_REST_KEY} arrives when Next is pressed on the last step of a partial index (the
 * listener then completes the index and calls {@link WizardDialog#goNext()}), and
 * {@link WizardDialog#COMPLETED_KEY} when the wizard is completed with OK.
 */
public interface WizardListener {
    void onStepChanged(@NotNull String key);
}
