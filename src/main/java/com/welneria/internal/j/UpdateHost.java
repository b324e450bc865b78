package com.welneria.internal.j;

import java.util.List;

/**
 * The application whose updates UpdateManager checks, downloads and installs.
 */
public interface UpdateHost extends ProgressCallback {

    /**
     * Whether this installation can update itself; false for example when it runs from a
     * development build.
     */
    boolean isUpdateCheckAvailable();

    /**
     * The URL of the update descriptor (updates.xml), also a file: URL.
     */
    String getUpdateDescriptor();

    String getChangelogUrl();

    /**
     * The text that tells how to switch update checks on again.
     */
    String getUpdateStatusMessage();

    /**
     * Arguments added to every launch of the updater.
     */
    List<String> getLaunchArguments();

    /**
     * The id of the media file of this installation; update descriptor entries name it as their
     * target.
     */
    String getMediaFileId();

    String getCurrentVersion();

    int getMajorVersion();

    /**
     * Whether the application may close for the installation of an update (for example after
     * the user saved or discarded changes).
     */
    boolean canInstall();

    /**
     * Closes the application before the updater replaces it.
     */
    void shutdown();

    /**
     * Shows the update phase; force shows it even if the user dismissed it before.
     */
    void updatePhase(UpdatePhase phase, boolean force);
}
