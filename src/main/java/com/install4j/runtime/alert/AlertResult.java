package com.install4j.runtime.alert;

/**
 * The answer to an {@link Alert}: the chosen button and whether the user asked not to be shown the alert again.
 *
 * @param <T> the type of the buttons
 */
public class AlertResult<T> {

    private final T selectedButton;
    private final int selectedIndex;
    private final boolean suppressed;

    public AlertResult(T selectedButton, int selectedIndex, boolean suppressed) {
        this.selectedButton = selectedButton;
        this.selectedIndex = selectedIndex;
        this.suppressed = suppressed;
    }

    /**
     * The chosen button; the cancel button if the alert was closed.
     */
    public T getSelectedButton() {
        return selectedButton;
    }

    /**
     * The index of the chosen button.
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Whether the "do not show again" check box was selected.
     */
    public boolean isSuppressed() {
        return suppressed;
    }
}
