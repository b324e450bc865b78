package com.install4j.config.media;

import com.welneria.xsdgen.api.XsdComplexType;
import com.install4j.launcher2.ProjectFile;

/**
 * Base of the installer media files (Windows, Unix and macOS installers): the media file runs
 * the installer application of the project.
 */
@XsdComplexType
public abstract class MacosMediaBase extends Config {

    protected MacosMediaBase(ProjectFile projectFile, String typeName) {
        super(projectFile, typeName);
    }
}
