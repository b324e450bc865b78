package com.install4j.runtime.beans.actions.control;

/**
 * How the installation directory is chosen with respect to privileges.
 */
public enum InstallationScope {
    DIRECTORY_WRITABLE,
    FULL_ADMIN,
    ACCORDING_TO_VARIABLE
}
