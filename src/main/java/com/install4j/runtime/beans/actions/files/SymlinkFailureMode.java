package com.install4j.runtime.beans.actions.files;

/**
 * What happens when a symbolic link cannot be created.
 */
public enum SymlinkFailureMode {
    COPY_TARGET,
    IGNORE,
    FAIL
}
