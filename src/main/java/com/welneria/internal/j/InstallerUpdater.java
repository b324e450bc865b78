package com.welneria.internal.j;

import com.install4j.api.update.UpdateDescriptorEntry;
import com.install4j.api.update.UpdateSchedule;
import com.install4j.api.update.UpdateScheduleRegistry;
import com.install4j.runtime.installer.config.update.UpdateDescriptorEntryImpl;
import com.install4j.runtime.installer.config.update.UpdateDescriptorImpl;
import com.install4j.runtime.util.UserDirs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Updates the application with its own installers. The update descriptor (updates.xml) at the
 * host's URL lists the media files of the newest version; an entry for this installation with a
 * higher version of the same major version is offered. The download is done by the updater
 * application of the installation ({@link #getUpdaterExecutable}), which stores the installer in
 * {@link #getDownloadDirectory}; installing runs that installer.
 */
public class InstallerUpdater implements Updater {
    /**
     * The launcher of the updater application, relative to the installation directory.
     */
    public static final String UPDATER_EXECUTABLE = "bin/updater";
    public static final String DOWNLOAD_DIR_VARIABLE = "updateDownloadDir";

    private static final String NODE = "com/welneria/updates";
    private static final String SKIPPED_PREFIX = "skipped.";
    private static final String DOWNLOADED_KEY = "downloadedFile";
    private static final String DOWNLOADED_VERSION_KEY = "downloadedVersion";

    private UpdateDescriptorEntryImpl pendingEntry;
    private String pendingBaseUrl;

    @Override
    public boolean supportsUpdates() {
        return true;
    }

    @Override
    public boolean isCheckAllowed() {
        if (UpdateScheduleRegistry.getUpdateSchedule() == null) {
            UpdateScheduleRegistry.setUpdateSchedule(UpdateSchedule.WEEKLY);
        }
        return UpdateScheduleRegistry.checkAndReset();
    }

    @Override
    public void setChecksEnabled(boolean enabled) {
        UpdateScheduleRegistry.setUpdateSchedule(enabled ? UpdateSchedule.WEEKLY : UpdateSchedule.NEVER);
    }

    @Override
    public UpdateResult checkUpdate() throws Exception {
        UpdateHost host = UpdateManager.getHost();
        UpdateDescriptorImpl descriptor = readDescriptor(host.getUpdateDescriptor());
        String currentVersion = host.getCurrentVersion();
        UpdateDescriptorEntryImpl best = null;
        boolean majorAvailable = false;
        for (UpdateDescriptorEntryImpl entry : selectEntries(descriptor, host.getMediaFileId())) {
            String newVersion = entry.getNewVersion();
            if (compareVersions(newVersion, currentVersion) <= 0 || !isUpdatable(entry, currentVersion)) {
                continue;
            }
            if (getMajor(newVersion) > host.getMajorVersion()) {
                majorAvailable = true;
            } else if (best == null || compareVersions(newVersion, best.getNewVersion()) > 0
                    || compareVersions(newVersion, best.getNewVersion()) == 0 && best.isArchive() && !best.isSingleBundle()) {
                // Of one version, an entry that can be offered (not an archive, or a single bundle) wins.
                best = entry;
            }
        }
        synchronized (this) {
            pendingEntry = best;
            pendingBaseUrl = descriptor.getBaseUrl();
        }
        return new UpdateResult(best, majorAvailable);
    }

    @Override
    public boolean isSkipped(UpdateDescriptorEntry entry) {
        return isSkipped(entry.getNewVersion());
    }

    @Override
    public boolean isSkipped(String versionOrDescriptor) {
        return versionOrDescriptor != null && getNode().getBoolean(SKIPPED_PREFIX + versionOrDescriptor, false);
    }

    @Override
    public void acceptMajorUpdate(String descriptor) {
        Preferences node = getNode();
        node.putBoolean(SKIPPED_PREFIX + descriptor, true);
        flush(node);
    }

    /**
     * Starts the updater application, which downloads the installer of the pending entry into the
     * download directory; its progress goes to the host. Returns after the updater has exited.
     */
    @Override
    public void download(UpdateHost host) throws Exception {
        UpdateDescriptorEntryImpl entry;
        synchronized (this) {
            entry = pendingEntry;
        }
        if (entry == null) {
            throw new IOException("No update is pending");
        }
        File downloadDir = getDownloadDirectory(host);
        if (!downloadDir.isDirectory() && !downloadDir.mkdirs()) {
            throw new IOException("Cannot create " + downloadDir);
        }
        File target = new File(downloadDir, entry.getFileName());
        String[] args = {"-q", "-V" + DOWNLOAD_DIR_VARIABLE + "=" + downloadDir.getAbsolutePath(), "-VnewVersion=" + entry.getNewVersion(),
                "-VupdateFileName=" + entry.getFileName()};
        if (!UpdateManager.launchApplication(getUpdaterExecutable(), args, true, host)) {
            throw new IOException("The updater is already running");
        }
        if (target.isFile() && (entry.getFileSize() <= 0 || target.length() == entry.getFileSize())) {
            Preferences node = getNode();
            node.put(DOWNLOADED_KEY, target.getAbsolutePath());
            node.put(DOWNLOADED_VERSION_KEY, entry.getNewVersion());
            flush(node);
        }
    }

    @Override
    public boolean hasDownloadedUpdate() {
        File file = getDownloadedFile();
        return file != null && file.isFile();
    }

    /**
     * Runs the downloaded installer and closes the application, so the installer can replace it.
     */
    @Override
    public void install() {
        File file = getDownloadedFile();
        if (file == null || !file.isFile()) {
            return;
        }
        try {
            if (!file.getName().toLowerCase(Locale.ROOT).endsWith(".exe")) {
                //noinspection ResultOfMethodCallIgnored
                file.setExecutable(true);
            }
            new ProcessBuilder(file.getAbsolutePath()).inheritIO().start();
            Preferences node = getNode();
            node.remove(DOWNLOADED_KEY);
            node.remove(DOWNLOADED_VERSION_KEY);
            flush(node);
            UpdateManager.getHost().shutdown();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The updater launcher for this platform: bin/updater, or bin/updater.exe on Windows.
     */
    public static String getUpdaterExecutable() {
        return System.getProperty("os.name", "").toLowerCase(Locale.ROOT).startsWith("windows") ? UPDATER_EXECUTABLE + ".exe" : UPDATER_EXECUTABLE;
    }

    @Nullable
    private File getDownloadedFile() {
        String path = getNode().get(DOWNLOADED_KEY, null);
        return path == null ? null : new File(path);
    }

    /**
     * The directory into which the updater stores downloaded installers.
     */
    public static File getDownloadDirectory(UpdateHost host) {
        return new File(UserDirs.getCachesDir(), "updates_" + host.getMediaFileId());
    }

    // ---- update descriptor

    /**
     * Reads an update descriptor: a root element with an optional "baseUrl" attribute and one
     * "entry" element per media file, with the attributes targetMediaFileId, newMediaFileId,
     * newVersion, fileName, fileSize, md5Sum, sha256Sum, bundledJre, updatableVersionMin,
     * updatableVersionMax, archive, singleBundle, a "comment" child for each language (attribute
     * "language"; the first is the entry's comment) and an "attribute" child with name and value
     * for each additional attribute.
     */
    public static UpdateDescriptorImpl readDescriptor(String url) throws IOException {
        Document document;
        try (InputStream in = toUrl(url).openStream()) {
            document = new SAXBuilder().build(in);
        } catch (JDOMException e) {
            throw new IOException("Invalid update descriptor " + url + ": " + e.getMessage(), e);
        }
        Element root = document.getRootElement();
        List<DescriptorEntry> entries = new ArrayList<>();
        for (Element element : root.getChildren("entry")) {
            String fileName = element.getAttributeValue("fileName", "");
            String lowerName = fileName.toLowerCase(Locale.ROOT);
            boolean windows = lowerName.endsWith(".exe") || lowerName.endsWith(".msi") || lowerName.endsWith(".msix");
            boolean macos = lowerName.endsWith(".dmg") || lowerName.endsWith(".pkg");
            Map<String, String> comments = new LinkedHashMap<>();
            for (Element comment : element.getChildren("comment")) {
                comments.put(comment.getAttributeValue("language", ""), comment.getText());
            }
            Map<String, String> attributes = new LinkedHashMap<>();
            for (Element attribute : element.getChildren("attribute")) {
                attributes.put(attribute.getAttributeValue("name", ""), attribute.getAttributeValue("value", ""));
            }
            entries.add(new DescriptorEntry(
                    element.getAttributeValue("targetMediaFileId", ""),
                    element.getAttributeValue("newMediaFileId", ""),
                    fileName,
                    element.getAttributeValue("newVersion", ""),
                    parseLong(element.getAttributeValue("fileSize")),
                    element.getAttributeValue("md5Sum", ""),
                    element.getAttributeValue("sha256Sum", ""),
                    element.getAttributeValue("bundledJre", ""),
                    element.getAttributeValue("updatableVersionMin", ""),
                    element.getAttributeValue("updatableVersionMax", ""),
                    windows, macos,
                    Boolean.parseBoolean(element.getAttributeValue("archive", "false")),
                    Boolean.parseBoolean(element.getAttributeValue("singleBundle", "false")),
                    element.getChildText("comment") == null ? "" : element.getChildText("comment"), comments, attributes));
        }
        return new UpdateDescriptorImpl(entries, root.getAttributeValue("baseUrl", ""));
    }

    /**
     * The URL from which the media file of an entry is downloaded: relative to the base URL of the
     * descriptor, or to the descriptor itself when it has no base URL.
     */
    public static URL getDownloadUrl(String descriptorUrl, UpdateDescriptorImpl descriptor, UpdateDescriptorEntryImpl entry) throws IOException {
        String base = descriptor.getBaseUrl() == null || descriptor.getBaseUrl().isEmpty() ? descriptorUrl : descriptor.getBaseUrl();
        try {
            return toUrl(base).toURI().resolve(entry.getFileName()).toURL();
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }

    private static URL toUrl(String url) throws IOException {
        try {
            URI uri = new URI(url);
            if (uri.getScheme() == null) {
                return new File(url).toURI().toURL();
            }
            return uri.toURL();
        } catch (URISyntaxException | IllegalArgumentException e) {
            return new File(url).toURI().toURL();
        }
    }

    private static long parseLong(@Nullable String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The entries that target this media file; if none names it, the entries for this platform.
     */
    private static List<UpdateDescriptorEntryImpl> selectEntries(UpdateDescriptorImpl descriptor, String mediaFileId) {
        List<UpdateDescriptorEntryImpl> targeted = new ArrayList<>();
        List<UpdateDescriptorEntryImpl> platform = new ArrayList<>();
        String os = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
        boolean windows = os.startsWith("windows");
        boolean macos = os.startsWith("mac");
        for (UpdateDescriptorEntryImpl entry : descriptor.getEntryList()) {
            if (entry instanceof DescriptorEntry descriptorEntry && mediaFileId != null && mediaFileId.equals(descriptorEntry.getTargetMediaFileId())) {
                targeted.add(entry);
            }
            if (entry.isWindows() == windows && entry.isMacos() == macos) {
                platform.add(entry);
            }
        }
        return targeted.isEmpty() ? platform : targeted;
    }

    private static boolean isUpdatable(UpdateDescriptorEntryImpl entry, String currentVersion) {
        String min = entry.getMinUpdatableVersion();
        String max = entry.getMaxUpdatableVersion();
        return (min == null || min.isEmpty() || compareVersions(currentVersion, min) >= 0)
                && (max == null || max.isEmpty() || compareVersions(currentVersion, max) <= 0);
    }

    private static int getMajor(String version) {
        String[] parts = version.split("[^0-9]+");
        for (String part : parts) {
            if (!part.isEmpty()) {
                try {
                    return Integer.parseInt(part);
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
        }
        return 0;
    }

    /**
     * Compares dotted versions number by number; "13.1" is lower than "13.1.1" and than "13.2".
     */
    static int compareVersions(@NotNull String v1, @NotNull String v2) {
        String[] a = v1.trim().split("[.\\-_ ]");
        String[] b = v2.trim().split("[.\\-_ ]");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            String p1 = i < a.length ? a[i] : "0";
            String p2 = i < b.length ? b[i] : "0";
            int result;
            try {
                result = Long.compare(Long.parseLong(p1), Long.parseLong(p2));
            } catch (NumberFormatException e) {
                result = p1.compareTo(p2);
            }
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    private static Preferences getNode() {
        return Preferences.userRoot().node(NODE);
    }

    private static void flush(Preferences node) {
        try {
            node.flush();
        } catch (BackingStoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * An entry of the descriptor with the media file id of the installations it updates.
     */
    public static class DescriptorEntry extends UpdateDescriptorEntryImpl {
        private final String targetMediaFileId;
        private final Map<String, String> comments;
        private final Map<String, String> attributes;

        public DescriptorEntry(String targetMediaFileId, String newMediaFileId, String fileName, String newVersion, long fileSize, String md5Sum,
                               String sha256Sum, String bundledJre, String minUpdatableVersion, String maxUpdatableVersion,
                               boolean windows, boolean macos, boolean archive, boolean singleBundle, String comment,
                               Map<String, String> comments, Map<String, String> attributes) {
            super(newMediaFileId, fileName, newVersion, fileSize, md5Sum, sha256Sum, bundledJre, minUpdatableVersion, maxUpdatableVersion,
                    windows, macos, archive, singleBundle, comment);
            this.targetMediaFileId = targetMediaFileId;
            this.comments = comments;
            this.attributes = attributes;
        }

        public String getTargetMediaFileId() {
            return targetMediaFileId;
        }

        /**
         * The comment of each language, by language ID.
         */
        public Map<String, String> getComments() {
            return comments;
        }

        /**
         * The additional attributes, by name.
         */
        public Map<String, String> getAttributes() {
            return attributes;
        }
    }
}
