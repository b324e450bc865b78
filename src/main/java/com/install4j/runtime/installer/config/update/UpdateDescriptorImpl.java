/*
 * Holds the media file entries of a release and the base URL of their downloads; the entries are
 * fixed at construction and read through the two getters, one as a list and one as an array.
 */
package com.install4j.runtime.installer.config.update;

import com.install4j.api.update.UpdateDescriptor;
import com.install4j.api.update.UpdateDescriptorEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An update descriptor: the media files of a release and the base URL of their downloads.
 */
public class UpdateDescriptorImpl implements UpdateDescriptor {

    private final List<UpdateDescriptorEntryImpl> entries;
    private final String baseUrl;

    public UpdateDescriptorImpl(List<? extends UpdateDescriptorEntryImpl> entries, String baseUrl) {
        // Copying keeps later changes to the caller's list out of the descriptor, and the wrapper
        // makes the list read-only for users of getEntryList.
        this.entries = Collections.unmodifiableList(new ArrayList<>(entries));
        this.baseUrl = baseUrl;
    }

    public List<UpdateDescriptorEntryImpl> getEntryList() {
        return entries;
    }

    @Override
    public UpdateDescriptorEntry[] getEntries() {
        // Each call returns a new array, so changing it leaves the descriptor unchanged.
        return entries.toArray(new UpdateDescriptorEntry[0]);
    }

    @Override
    public String getBaseUrl() {
        return baseUrl;
    }
}
