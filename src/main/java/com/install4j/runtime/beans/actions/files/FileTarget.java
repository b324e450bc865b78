package com.install4j.runtime.beans.actions.files;

/**
 * Whether a file operation applies to files, directories or both.
 */
public enum FileTarget {
    FILES_AND_DIRECTORIES,
    FILES_ONLY,
    DIRECTORIES_ONLY
}
