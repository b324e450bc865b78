package com.install4j.api.context;

/**
 * A launcher that the installer installs.
 */
public interface LauncherSetup {

    String getId();

    String getName();
}
