package com.install4j.runtime.beans.actions.misc;

/**
 * How a string list value is modified.
 */
public enum ModifyStringType {
    APPEND,
    PREPEND,
    SET,
    REMOVE
}
