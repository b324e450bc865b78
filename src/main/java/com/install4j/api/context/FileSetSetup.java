package com.install4j.api.context;

/**
 * A file set of the installer, as configured on the "Files" step.
 */
public interface FileSetSetup {

    String getId();

    String getName();
}
