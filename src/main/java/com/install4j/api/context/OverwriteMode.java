package com.install4j.api.context;

/**
 * What happens when an installed file already exists.
 */
public enum OverwriteMode {
    /**
     * The existing file is kept.
     */
    NEVER,
    /**
     * The existing file is replaced.
     */
    ALWAYS,
    /**
     * The existing file is replaced if the new file is newer.
     */
    IF_NEWER,
    /**
     * The existing file is replaced if the new file is newer, otherwise the user is asked.
     */
    IF_NEWER_OTHERWISE_ASK,
    /**
     * The user is asked, except for update installations where the file is replaced.
     */
    ALWAYS_ASK_EXCEPT_FOR_UPDATE,
    /**
     * The user is always asked.
     */
    ALWAYS_ASK
}
