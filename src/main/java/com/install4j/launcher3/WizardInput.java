package com.install4j.launcher3;

/**
 * A page whose input has been applied to the edited launcher; the launcher wizard is told about it
 * through {@link LauncherPage#bindValue(WizardInput)}.
 */
public interface WizardInput {
    /**
     * The name of the page, which is also its step key unless the wizard registers it under another one.
     */
    String getName();
}
