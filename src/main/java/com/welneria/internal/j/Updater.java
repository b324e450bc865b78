package com.welneria.internal.j;

import com.install4j.api.update.UpdateDescriptorEntry;

/**
 * Checks for, downloads and installs updates of the application.
 */
public interface Updater {

    boolean supportsUpdates();

    /**
     * Whether a check is due now (checks are on and the schedule says so).
     */
    boolean isCheckAllowed();

    void setChecksEnabled(boolean enabled);

    UpdateResult checkUpdate() throws Exception;

    /**
     * Whether the user chose to skip the version of this entry.
     */
    boolean isSkipped(UpdateDescriptorEntry entry);

    /**
     * Whether the user chose to skip the given version or the major upgrade notice for the given
     * update descriptor.
     */
    boolean isSkipped(String versionOrDescriptor);

    /**
     * Records that the user has seen the major upgrade notice for the given update descriptor.
     */
    void acceptMajorUpdate(String descriptor);

    /**
     * Downloads the pending update; the progress goes to the host.
     */
    void download(UpdateHost host) throws Exception;

    boolean hasDownloadedUpdate();

    /**
     * Starts the installation of a downloaded update.
     */
    void install();
}
