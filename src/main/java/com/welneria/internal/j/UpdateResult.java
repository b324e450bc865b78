package com.welneria.internal.j;

import com.install4j.api.update.UpdateDescriptorEntry;

import org.jetbrains.annotations.Nullable;

/**
 * The result of an update check: the entry of a newer version of the same major version, and
 * whether a newer major version exists.
 */
public class UpdateResult {
    private final UpdateDescriptorEntry entry;
    private final boolean majorAvailable;

    public UpdateResult(@Nullable UpdateDescriptorEntry entry, boolean majorAvailable) {
        this.entry = entry;
        this.majorAvailable = majorAvailable;
    }

    @Nullable
    public UpdateDescriptorEntry getEntry() {
        return entry;
    }

    public boolean isMajorAvailable() {
        return majorAvailable;
    }
}
