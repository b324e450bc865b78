package com.install4j.runtime.beans.applications;

/**
 * Execution level requested on Windows.
 */
public enum VistaExecutionLevel {
    AS_INVOKER,
    HIGHEST_AVAILABLE,
    REQUIRE_ADMINISTRATOR
}
