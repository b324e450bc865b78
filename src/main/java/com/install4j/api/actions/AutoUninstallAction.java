package com.install4j.api.actions;

/**
 * An installer action whose changes are reverted automatically by the "Uninstall files" action of
 * the uninstaller.
 */
public interface AutoUninstallAction extends InstallAction {
}
