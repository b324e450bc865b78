package com.install4j.runtime.beans.actions.jdbc;

/**
 * Source of an SQL script.
 */
public enum ScriptSource {
    DIRECT,
    FILE
}
