package com.install4j.api.actions;

/**
 * Base class for actions that can be used both in the installer and in the uninstaller.
 */
public abstract class AbstractInstallOrUninstallAction implements InstallAction, UninstallAction {
}
