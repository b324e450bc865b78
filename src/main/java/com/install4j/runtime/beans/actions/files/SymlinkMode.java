package com.install4j.runtime.beans.actions.files;

/**
 * How symbolic links are copied.
 */
public enum SymlinkMode {
    COPY_LINK,
    COPY_TARGET
}
