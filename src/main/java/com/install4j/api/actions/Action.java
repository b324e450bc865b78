package com.install4j.api.actions;

import com.install4j.api.beans.Bean;

/**
 * Base interface of all actions. Whether an action can be used in the installer, the uninstaller or
 * both is expressed by implementing InstallAction, UninstallAction or both.
 */
public interface Action extends Bean {
}
