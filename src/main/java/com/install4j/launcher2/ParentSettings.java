package com.install4j.launcher2;

import java.beans.PropertyChangeListener;

/**
 * The settings a launcher configuration takes from its parent: the application name, the media
 * directory and the base path that relative file names are resolved against.
 */
public interface ParentSettings {

    String getFullName(boolean resolveVariables);

    void setName(String name);

    String getMediaDir(boolean resolveVariables);

    /**
     * The base path for ProjectFile.resolvePath. Blank means relative names are not rebased.
     */
    String getFileName();

    void setBasePath(String basePath);

    void addChangeListener(PropertyChangeListener listener);

    void removeChangeListener(PropertyChangeListener listener);
}
