/*
 * Callbacks BindingPanel uses to confirm on double-click and refresh OK.
 */
package com.install4j.variables.bindings;

public interface BindingDialogListener {
    void confirm();

    void refreshOkButton();
}
