package com.install4j.runtime.beans.actions.misc;

/**
 * How the saved variables are selected.
 */
public enum VariableSelectionMode {
    ALL,
    INCLUDE,
    EXCLUDE
}
