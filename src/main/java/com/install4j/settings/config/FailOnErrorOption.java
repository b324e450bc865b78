package com.install4j.settings.config;

/**
 * An entry that can be told whether a missing file fails the build or is skipped.
 */
public interface FailOnErrorOption {
    boolean isFailOnError();

    void setFailOnError(boolean failOnError);
}
