package com.install4j.runtime.beans.actions.misc;

/**
 * Privilege requirement on Linux.
 */
public enum PrivilegeRequirement {
    NONE,
    OBTAIN,
    REQUIRE
}
