package com.install4j.api.actions;

/**
 * An action that can be added to the uninstaller.
 */
public interface UninstallAction extends Action {
}
