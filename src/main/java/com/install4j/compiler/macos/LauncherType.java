package com.install4j.compiler.macos;

/**
 * Kind of executable an {@link AppBundle} is built for.
 */
public enum LauncherType {
    LAUNCHER
}
