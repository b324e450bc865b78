/*
 * Two answers for the skill dialog's leave prompt, each with a label looked up once when the enum
 * is initialized; toString returns that label.
 */
package com.welneria.internal.skill;

import com.welneria.internal.gui.SwingMessages;

import org.jetbrains.annotations.Nls;

public enum ConfirmChoice {
  YES_PROCEED(SwingMessages.getMessage("yes.proceed.action", "Yes, Proceed")),
  NO_STAY(SwingMessages.getMessage("no.stay.here.action", "No, Stay Here"));

  private final @Nls String label;

  ConfirmChoice(@Nls String label) {
    this.label = label;
  }

  public boolean isProceed() {
    return this == YES_PROCEED;
  }

  @Override
  public @Nls String toString() {
    return label;
  }
}
