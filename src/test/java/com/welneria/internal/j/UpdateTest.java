/*
 * Drives the update flow against descriptor files written into a temporary directory. Host stands
 * in for the application: it serves the descriptor URL that the test keeps changing, reports
 * version 13.1.1 of major version 13, and queues every phase it is told about so the test can poll
 * for it with a timeout. The first test runs in sequence through check, download, choice among
 * legacy entries, reporting of a major version, skipping of archives and error messages, so each
 * step depends on the descriptor and settings left by the steps before it. The second test builds
 * a small project and reads back the updates.xml that the build writes into its media directory.
 */
package com.welneria.internal.j;

import com.install4j.Install4JApplication;
import com.install4j.TestInstallation;
import com.install4j.compiler.BuildMode;
import com.install4j.compiler.BuildSettings;
import com.install4j.compiler.MediaCompiler;
import com.install4j.compiler.bundle.SigningPlatform;
import com.install4j.config.Install4JConfig;
import com.install4j.signing.SigningKey;
import com.install4j.api.update.UpdateSchedule;
import com.install4j.api.update.UpdateScheduleRegistry;
import com.install4j.runtime.installer.config.update.UpdateDescriptorEntryImpl;
import com.welneria.internal.DialogCloser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.EnumMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The update check reads a local update descriptor; the download runs the updater through its
 * launcher (bin/updater of the build's installation layout) in a separate process.
 */
class UpdateTest {

    /**
     * A new directory for each test, holding the descriptors, the installer script and, in the
     * second test, the project and its output.
     */
    @TempDir
    Path dir;

    @Test
    void newerVersionIsFoundTheUpdaterDownloadsItAndMajorVersionsAreOnlyReported() throws Exception {
        // The descriptor entry carries the length and SHA-256 of exactly these bytes, so size and
        // checksum agree with the file on disk.
        byte[] installer = "#!/bin/sh\necho installer 13.2\n".getBytes(StandardCharsets.UTF_8);
        // The script sits beside the descriptor under the fileName that the first entry of
        // writeDescriptor names.
        Files.write(dir.resolve("app_13_2.sh"), installer);
        Path descriptor = writeDescriptor("13.2", installer.length, sha256(installer));
        // Points the installation directory at the parent of the test installation's bin
        // directory, where the launcher bin/updater lives.
        System.setProperty("install4j.installationDir", TestInstallation.bin().getParent().toString());
        // With this schedule, UpdateManager.start checks right away, so a phase arrives without
        // any user action.
        UpdateScheduleRegistry.setUpdateSchedule(UpdateSchedule.ON_EVERY_START);

        // The id from nanoTime matches no targetMediaFileId in writeDescriptor's entries, which
        // all name "other".
        Host host = new Host(descriptor.toUri().toString(), "test" + System.nanoTime());
        UpdateManager.start(host);
        // 13.2 is newer than 13.1.1 within major 13, so AVAILABLE is expected; poll gives null
        // after 20 s when no phase comes, and the assertion then fails.
        assertEquals(UpdatePhase.AVAILABLE, host.phases.poll(20, TimeUnit.SECONDS));
        // Help > Check for Update checks at once, whatever the schedule
        UpdateScheduleRegistry.setUpdateSchedule(UpdateSchedule.NEVER);
        UpdateManager.checkForUpdates();
        assertEquals(UpdatePhase.AVAILABLE, host.phases.poll(20, TimeUnit.SECONDS));
        // the status bar's tooltip names the version in bold and keeps its paragraph markup
        TestInstallation.startApplication();
        String tooltip = UpdatePhase.AVAILABLE.getStatusText();
        assertTrue(tooltip.contains("<b>13.2</b> is available.<p>"), tooltip);

        // InstallerUpdater checks on the calling thread; of the entries 13.2 and 13.0 it offers
        // 13.2.
        InstallerUpdater updater = new InstallerUpdater();
        assertEquals("13.2", updater.checkUpdate().getEntry().getNewVersion());
        // The download lands in the directory that getDownloadDirectory derives from the same
        // host.
        updater.download(host);
        File downloaded = new File(InstallerUpdater.getDownloadDirectory(host), "app_13_2.sh");
        // The finally removes the downloaded script even when an assertion fails, so the later
        // checks start without it.
        try {
            assertTrue(updater.hasDownloadedUpdate());
            assertEquals(new String(installer, StandardCharsets.UTF_8), Files.readString(downloaded.toPath()));
            // the updater downloads the entry offered (this installation's id as legacy id), not the archive of that version before it
            Files.delete(downloaded.toPath());
            // The first entry targets another id and is an archive; the second targets this host's
            // own id and names the script, which is the one expected back.
            host.descriptorUrl = Files.writeString(dir.resolve("legacy.xml"), "<updateDescriptor><entry targetMediaFileId=\"a1\" newVersion=\"13.2\" fileName=\"app_13_2.tar.gz\" archive=\"true\"/>"
                    + "<entry targetMediaFileId=\"" + host.mediaFileId + "\" newVersion=\"13.2\" fileName=\"app_13_2.sh\"/></updateDescriptor>").toUri().toString();
            // Re-reads host.descriptorUrl, now the legacy descriptor, before the second download;
            // because the file was deleted above, the next assertion proves a fresh download.
            updater.checkUpdate();
            updater.download(host);
            assertEquals(new String(installer, StandardCharsets.UTF_8), Files.readString(downloaded.toPath()));
        } finally {
            // deleteIfExists, because a failed download leaves no file to delete.
            Files.deleteIfExists(downloaded.toPath());
        }

        // Version 14.0 has a major version other than the host's 13; the size and checksum are
        // left as 0 and "".
        host.descriptorUrl = writeDescriptor("14.0", 0, "").toUri().toString();
        UpdateResult major = new InstallerUpdater().checkUpdate();
        // A newer major version is only flagged: no entry is offered, so nothing could be
        // downloaded.
        assertTrue(major.isMajorAvailable());
        assertNull(major.getEntry());

        // the installer of the newest version is offered though its archive is listed first
        host.descriptorUrl = Files.writeString(dir.resolve("archive.xml"), "<updateDescriptor><entry newVersion=\"13.2\" fileName=\"app.tar.gz\" archive=\"true\"/>"
                + "<entry newVersion=\"13.2\" fileName=\"app_13_2.sh\"/></updateDescriptor>").toUri().toString();
        // Goes through UpdateManager this time, so the result arrives as a phase in the queue.
        UpdateManager.checkForUpdates();
        assertEquals(UpdatePhase.AVAILABLE, host.phases.poll(20, TimeUnit.SECONDS));

        // a check the user starts says that nothing is newer (clearing the label) and shows why it failed
        try (DialogCloser closer = new DialogCloser()) {
            // 13.0 is older than 13.1.1, so the phase is NONE.
            host.descriptorUrl = writeDescriptor("13.0", 0, "").toUri().toString();
            UpdateManager.checkForUpdates();
            assertEquals(UpdatePhase.NONE, host.phases.poll(20, TimeUnit.SECONDS));
            // A truncated document, so parsing this descriptor fails.
            host.descriptorUrl = Files.writeString(dir.resolve("cut.xml"), "<updateDescriptor><entry").toUri().toString();
            UpdateManager.checkForUpdates();
            // Waits at most 200 × 100 ms = 20 s for both dialogs: the one saying nothing is newer
            // and the one reporting the parse failure.
            for (int i = 0; i < 200 && closer.getMessages().size() < 2; i++) {
                Thread.sleep(100);
            }
            assertTrue(closer.getMessages().get(0).contains("newest version"), closer.getMessages().toString());
            assertTrue(closer.getMessages().get(1).contains("Invalid update descriptor " + host.descriptorUrl), closer.getMessages().toString());
        }
    }

    @Test
    void theDescriptorCarriesTheAutoUpdateOptionsOfTheInstallerOverriddenByThoseOfTheMediaFile() throws Exception {
        TestInstallation.startApplication();
        Files.writeString(dir.resolve("notes_en.html"), "<b>New</b>");
        Files.writeString(dir.resolve("notes_de.html"), "<b>Neu</b>");
        // The installer-level autoUpdate sets the range 1.0 to 1.0.9, the notes and an attribute;
        // the Windows media set overrides only the minimum with 1.0.5 and turns on the legacy id
        // "old".
        Path project = Files.writeString(dir.resolve("p.install4j"), """
                <?xml version="1.0" encoding="UTF-8"?>
                <install4j version="13" transformSequenceNumber="13">
                  <application name="Demo" shortName="demo" version="1.1" mediaDir="out" javaMinVersion="17" />
                  <installerGui>
                    <autoUpdate useMinUpdatableVersion="true" minUpdatableVersion="1.0" useMaxUpdatableVersion="true" maxUpdatableVersion="1.0.9">
                      <commentFiles><file location="notes_de.html" languageId="de" /><file location="notes_en.html" languageId="en" /></commentFiles>
                      <customAttributes><attribute name="channel" value="stable" /></customAttributes>
                    </autoUpdate>
                  </installerGui>
                  <mediaSets>
                    <windows name="Win" id="w1" legacyIdsEnabled="true" legacyIds="old"><autoUpdate useMinUpdatableVersion="true" minUpdatableVersion="1.0.5" /><jreBundle jreBundleSource="none" /></windows>
                  </mediaSets>
                </install4j>
                """);
        // Build mode with every flag false and an empty signing key map; the reads below rely on
        // this call having written out/updates.xml under the project directory.
        new MediaCompiler(Install4JConfig.loadProject(project.toString()), Install4JApplication.getInstance(), new BuildSettings(BuildMode.BUILD, false, false, false, false, false, false, false),
                null, new EnumMap<SigningPlatform, SigningKey>(SigningPlatform.class)).reset();

        List<UpdateDescriptorEntryImpl> entries = InstallerUpdater.readDescriptor(dir.resolve("out/updates.xml").toString()).getEntryList();
        // The first entry is the media file's own; the second, read further down, is the one for
        // its legacy id.
        InstallerUpdater.DescriptorEntry entry = (InstallerUpdater.DescriptorEntry) entries.getFirst();
        // The minimum comes from the media file, while the maximum is inherited from the
        // installer.
        assertEquals("1.0.5", entry.getMinUpdatableVersion());
        assertEquals("1.0.9", entry.getMaxUpdatableVersion());
        // The notes are keyed by the languageId of each comment file, whatever order they are
        // listed in.
        assertEquals(Map.of("en", "<b>New</b>", "de", "<b>Neu</b>"), entry.getComments());
        // the default comment is the principal language's
        assertEquals("<b>New</b>", entry.getComment());
        assertEquals(Map.of("channel", "stable"), entry.getAttributes());
        // the entry of a legacy id updates that id's installations with the media file built
        InstallerUpdater.DescriptorEntry legacy = (InstallerUpdater.DescriptorEntry) entries.get(1);
        // The target is the legacy id "old", and the new media file is the media set built, "w1".
        assertEquals(List.of("old", "w1"), List.of(legacy.getTargetMediaFileId(), legacy.getNewMediaFileId()));
    }

    /**
     * Always rewrites the same updates.xml, so each call replaces the descriptor before it: one
     * entry of the given version for app_13_2.sh plus a fixed 13.0 entry, both targeting "other".
     */
    private Path writeDescriptor(String version, long size, String sha256) throws Exception {
        Path descriptor = dir.resolve("updates.xml");
        Files.writeString(descriptor, "<updateDescriptor>\n" +
                "  <entry targetMediaFileId=\"other\" newVersion=\"" + version + "\" fileName=\"app_13_2.sh\" fileSize=\"" + size + "\" sha256Sum=\"" + sha256 + "\"/>\n" +
                "  <entry targetMediaFileId=\"other\" newVersion=\"13.0\" fileName=\"old.sh\"/>\n" +
                "</updateDescriptor>\n");
        return descriptor;
    }

    private static String sha256(byte[] data) throws Exception {
        // Lowercase hex of the 32-byte digest, which gives 64 characters.
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(data));
    }

    /**
     * An UpdateHost whose answers are fixed except for the descriptor URL, which the test swaps
     * between checks.
     */
    private static class Host implements UpdateHost {
        /**
         * Unbounded, so add never blocks the thread that reports a phase.
         */
        final BlockingQueue<UpdatePhase> phases = new LinkedBlockingQueue<>();
        /**
         * Volatile because the test thread changes it while checks started by UpdateManager read
         * it on other threads.
         */
        volatile String descriptorUrl;
        final String mediaFileId;

        Host(String descriptorUrl, String mediaFileId) {
            this.descriptorUrl = descriptorUrl;
            this.mediaFileId = mediaFileId;
        }

        @Override
        public boolean isUpdateCheckAvailable() {
            return true;
        }

        @Override
        public String getUpdateDescriptor() {
            return descriptorUrl;
        }

        @Override
        public String getChangelogUrl() {
            return descriptorUrl;
        }

        @Override
        public String getUpdateStatusMessage() {
            return "";
        }

        @Override
        public List<String> getLaunchArguments() {
            // Hands the current descriptor URL to the separately launched updater, so that process
            // reads the same descriptor.
            return List.of("-VupdatesUrl=" + descriptorUrl);
        }

        @Override
        public String getMediaFileId() {
            return mediaFileId;
        }

        @Override
        public String getCurrentVersion() {
            // Together with major 13: 13.2 counts as an update, 13.0 as older and 14.0 as a new
            // major version.
            return "13.1.1";
        }

        @Override
        public int getMajorVersion() {
            return 13;
        }

        @Override
        public boolean canInstall() {
            return false;
        }

        @Override
        public void shutdown() {
        }

        @Override
        public void updatePhase(UpdatePhase phase, boolean force) {
            phases.add(phase);
        }

        @Override
        public void updateProgress(int percent) {
        }
    }
}
