package com.install4j.launcher2;

/**
 * Gives access to the project file that an editor works on.
 */
public interface ConfigListener {
    ProjectFile getBaseConfig();
}
