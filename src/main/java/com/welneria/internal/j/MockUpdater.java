/*
 * Keeps all update state in three in-memory fields, so skipped versions, the check switch and a
 * finished download last only as long as this object. A check offers the host's major version plus
 * ".99", a download sleeps in steps and then sets the downloaded flag, and install clears that
 * flag again. hasDownloadedUpdate is therefore true only between a completed download and the next
 * install.
 */
package com.welneria.internal.j;

import com.install4j.api.update.UpdateDescriptorEntry;
import com.install4j.runtime.installer.config.update.UpdateDescriptorEntryImpl;

import java.util.HashSet;
import java.util.Set;

/**
 * Updater for trying the update user interface (system property ejt.mockUpdate): every check finds
 * a new minor version, the download only reports progress, and nothing is installed. Nothing is
 * read from or written to the network or the preferences.
 */
public class MockUpdater implements Updater {
    /**
     * Twenty steps of 100 ms make a download last about two seconds, and each step raises the
     * progress by 100 / 20 = 5 percent.
     */
    private static final int DOWNLOAD_STEPS = 20;
    private static final long STEP_MILLIS = 100;

    private final Set<String> skipped = new HashSet<>();
    private boolean checksEnabled = true;
    private boolean downloaded;

    @Override
    public boolean supportsUpdates() {
        return true;
    }

    @Override
    public boolean isCheckAllowed() {
        return checksEnabled;
    }

    @Override
    public void setChecksEnabled(boolean enabled) {
        checksEnabled = enabled;
    }

    @Override
    public UpdateResult checkUpdate() {
        UpdateHost host = UpdateManager.getHost();
        // For major version 13 the offered version is "13.99". It keeps the current major,
        // matching the false passed for majorAvailable below.
        String newVersion = host.getMajorVersion() + ".99";
        UpdateDescriptorEntryImpl entry = new UpdateDescriptorEntryImpl(host.getMediaFileId(), "mock_update", newVersion, 0, "", "", "", "", "",
                false, false, false, false, "");
        return new UpdateResult(entry, false);
    }

    @Override
    public boolean isSkipped(UpdateDescriptorEntry entry) {
        return isSkipped(entry.getNewVersion());
    }

    @Override
    public boolean isSkipped(String versionOrDescriptor) {
        // Versions and descriptors share one set, so a version string and a descriptor string that
        // are equal count as the same skip.
        return skipped.contains(versionOrDescriptor);
    }

    @Override
    public void acceptMajorUpdate(String descriptor) {
        skipped.add(descriptor);
    }

    @Override
    public void download(UpdateHost host) throws InterruptedException {
        for (int i = 1; i <= DOWNLOAD_STEPS; i++) {
            // An interrupt during the sleep ends the download with InterruptedException before
            // downloaded is set, so hasDownloadedUpdate stays false.
            Thread.sleep(STEP_MILLIS);
            // Multiplying before dividing keeps integer precision: step 1 gives 1 * 100 / 20 = 5,
            // and step 20 gives 100.
            host.updateProgress(i * 100 / DOWNLOAD_STEPS);
        }
        downloaded = true;
    }

    @Override
    public boolean hasDownloadedUpdate() {
        return downloaded;
    }

    @Override
    public void install() {
        System.out.println("Mock update: the downloaded version would be installed now");
        downloaded = false;
    }
}
