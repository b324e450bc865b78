package com.install4j.runtime.beans.actions.misc;

/**
 * When values from a response file overwrite existing variables.
 */
public enum OverwriteStrategy {
    ON,
    OFF,
    NOT_COMMAND_LINE
}
