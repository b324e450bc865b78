package com.install4j.api.actions;

/**
 * Base class for actions that can only be used in the uninstaller.
 */
public abstract class AbstractUninstallAction implements UninstallAction {
}
