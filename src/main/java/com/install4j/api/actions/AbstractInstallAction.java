package com.install4j.api.actions;

/**
 * Base class for actions that can only be used in the installer.
 */
public abstract class AbstractInstallAction implements InstallAction {
}
