package com.install4j.config.media;

/**
 * A media file that is built around one launcher, the application bundle's main executable.
 */
public interface Architecture {
    String getLauncherId();

    void setLauncherId(String launcherId);
}
