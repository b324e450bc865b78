package com.install4j.config.media;

import com.welneria.xsdgen.api.XsdComplexType;
import com.install4j.launcher2.ProjectFile;

/**
 * Base of the archive media files (Windows and Unix archives, Linux packages, macOS bundles):
 * the user unpacks or installs them with the platform's tools, no installer application runs.
 */
@XsdComplexType
public abstract class MediaSettingsBase extends Config {

    protected MediaSettingsBase(ProjectFile projectFile, String typeName) {
        super(projectFile, typeName);
    }

    @Override
    public boolean isArchive() {
        return true;
    }
}
