package com.install4j.api.update;

/**
 * A media file in an update descriptor.
 */
public interface UpdateDescriptorEntry {

    /**
     * The version of the media file.
     */
    String getNewVersion();

    /**
     * Whether the media file is an archive rather than an installer.
     */
    boolean isArchive();

    /**
     * Whether the media file is a single-bundle archive that can update an installation in place.
     */
    boolean isSingleBundle();
}
