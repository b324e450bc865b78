package com.install4j.api.actions;

/**
 * An action that can be added to the installer.
 */
public interface InstallAction extends Action {
}
