package com.welneria.internal.skill;

/**
 * Where a skill is installed: for the user in the agent's own directory, or in a project
 * directory, where it applies to that project only.
 */
public enum InstallScope {
    GLOBAL,
    PROJECT
}
