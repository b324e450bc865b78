package com.install4j.api.update;

/**
 * The update descriptor of an application: the media files of its current version.
 */
public interface UpdateDescriptor {

    UpdateDescriptorEntry[] getEntries();

    /**
     * The base URL against which relative media file URLs are resolved, or null.
     */
    String getBaseUrl();
}
