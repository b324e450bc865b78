/*
 * Keeps a sorted list of JRE bundle archives found in the install4j JREs directory and turns
 * platform strings into registry entries and archive files. refresh() lists the files ending in
 * .tar.gz, strips that suffix and parses the rest into JreRegistryEntry objects. getChoices and
 * filterEntries hand those entries to choosers, limited by optional os, arch and filter arguments.
 * resolveBundleFile maps a platform string or path to an archive by trying an absolute path, then
 * BundleLocator for the project node, then the registry directory, and can also check the
 * archive's first tar entry. One shared instance is created lazily and dropped by reset().
 */
package com.install4j.config.jrebundle;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import com.install4j.Install4JApplication;
import com.install4j.config.ConfigMessages;
import com.install4j.log.compile.BundleException;
import com.install4j.log.compile.BundleLocator;
import com.install4j.launcher2.ProjectNode;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.zip.GZIPInputStream;

import org.jetbrains.annotations.NotNull;

public class JreArchiveRegistry {
    public static final String ARCHIVE_SUFFIX = ".tar.gz";

    /**
     * Built on the first getInstance() call; after reset() clears it, the next call constructs a
     * new registry, which rescans the directory in its constructor.
     */
    private static JreArchiveRegistry instance;
    public static JreArchiveRegistry getInstance() {
        if (instance == null) {
            instance = new JreArchiveRegistry();
        }
        return instance;
    }

    public static void reset() {
        instance = null;
    }

    /**
     * Caller-supplied predicate; filterEntries keeps an entry only when use returns true.
     */
    public interface JreEntryFilter {
        boolean use(JreRegistryEntry entry);
    }

    /**
     * Parsed archives, kept in JreRegistryEntry.compareTo order after each refresh; callers only
     * receive copies through filterEntries and getChoices.
     */
    private List<JreRegistryEntry> entries = new ArrayList<JreRegistryEntry>();

    public JreArchiveRegistry() {
        refresh();
    }

    /**
     * Clearing first keeps repeated calls from duplicating entries, and sorting afterwards fixes
     * the order in which findEntry and filterEntries see them.
     */
    public void refresh() {
        entries.clear();
        scanDirectory(Install4JApplication.getInstance().getJresDir());
        Collections.sort(entries);
    }

    private void scanDirectory(final File dir) {
        // list() returns null when the directory is missing, is not a directory or cannot be read,
        // which leaves the registry empty.
        String[] names = dir.list();
        if (names == null) {
            return;
        }
        for (String name : names) {
            // Lowercasing with Locale.ROOT makes the suffix test case-insensitive and keeps the
            // stored platform string lowercase, so "Linux-AMD64-17.TAR.GZ" is registered as
            // "linux-amd64-17".
            String platformString = name.toLowerCase(Locale.ROOT);
            if (platformString.endsWith(ARCHIVE_SUFFIX)) {
                platformString = platformString.substring(0, platformString.length() - ARCHIVE_SUFFIX.length());
                registerEntry(platformString);
            }
        }
    }

    public Object[] getChoices(String os, String arch, JreEntryFilter filter) {
        final JreRegistryEntry[] entryChoices = filterEntries(os, arch, filter);
        // The two leading slots hold the localized "Choose one" and "Manual entry" labels, so
        // matching entries start at index 2; with no matches the array has length 2.
        Object[] choices = new Object[entryChoices.length + 2];
        choices[0] = ConfigMessages.formatMessage("jre.registry.choose.one", "Choose one");
        choices[1] = ConfigMessages.formatMessage("jre.registry.manual.entry", "Manual entry");
        System.arraycopy(entryChoices, 0, choices, 2, entryChoices.length);
        return choices;
    }

    /**
     * Returns the registered entry whose platform string matches exactly. Otherwise it parses the
     * last path element of the argument into a new entry that is not added to the registry:
     * "/opt/jres/linux-amd64-17" gives an entry for "linux-amd64-17". It returns null when that
     * name does not parse.
     */
    public JreRegistryEntry findEntry(String platformString) {
        for (JreRegistryEntry entry : entries) {
            if (entry.getPlatformString().equals(platformString)) {
                return entry;
            }
        }
        try {
            return new JreRegistryEntry(new File(platformString).getName());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * A null os, arch or filter puts no limit on that criterion; os and arch are compared exactly,
     * and scanned entries are lowercase, so the arguments must be lowercase to match them.
     */
    public JreRegistryEntry[] filterEntries(String os, String arch, JreEntryFilter filter) {
        List<JreRegistryEntry> filteredList = new ArrayList<JreRegistryEntry>();
        for (JreRegistryEntry entry : entries) {
            if (filter != null && !filter.use(entry)) {
                continue;
            }
            if (os != null && !Objects.equals(entry.getOs(), os)) {
                continue;
            }
            if (arch != null && !Objects.equals(entry.getArch(), arch)) {
                continue;
            }
            filteredList.add(entry);

        }
        Collections.sort(filteredList);
        return filteredList.toArray(new JreRegistryEntry[0]);
    }

    /**
     * Looks only in the JREs directory, with .tar.gz appended to the platform string, and returns
     * null rather than throwing when that file is absent.
     */
    public File findArchiveFile(String platformString) {
        String fileName = archiveFileName(platformString);
        Install4JApplication i4jApplication = Install4JApplication.getInstance();
        File registryFile = new File(i4jApplication.getJresDir(), fileName);
        if (registryFile.exists()) {
            return registryFile;
        } else {
            return null;
        }
    }

    /**
     * A failure to locate the file comes out as FileNotFoundException from resolveFile. With
     * checkTarFormat set, any IOException while reading becomes a BundleException that wraps it;
     * this includes a file that is not gzip data.
     */
    public File resolveBundleFile(String platformString, ProjectNode node, boolean checkTarFormat) throws FileNotFoundException, BundleException {
        File bundleFile = resolveFile(platformString, node);

        if (checkTarFormat) {
            try (FileInputStream fileInputStream = new FileInputStream(bundleFile);
                 TarArchiveInputStream zipInputStream = new TarArchiveInputStream(new GZIPInputStream(new BufferedInputStream(fileInputStream)))) {
                // Only the first entry is read. An archive with no entries is rejected, and so is
                // one whose first entry is a directory named like jre1, jdk1, jre- or jdk-, which
                // the message treats as a JRE download rather than a bundle.
                TarArchiveEntry nextEntry = zipInputStream.getNextEntry();
                if (nextEntry == null) {
                    throw new BundleException(ConfigMessages.formatMessage("jre.bundle.no.tar.entries.error", "JRE bundle does not contain readable tar entries."));
                }
                if (nextEntry.isDirectory() &&
                        (nextEntry.getName().startsWith("jre1")
                                || nextEntry.getName().startsWith("jdk1")
                                || nextEntry.getName().startsWith("jre-")
                                || nextEntry.getName().startsWith("jdk-")
                        )) {
                    throw new BundleException(ConfigMessages.formatMessage("jre.bundle.downloads.unusable.error", "JRE downloads cannot be used directly. Please unpack the file and use Project -> Create a JRE bundle."));
                }
                return bundleFile;
            } catch (IOException e) {
                throw new BundleException(ConfigMessages.formatMessage("jre.bundle.not.readable.error", "JRE bundle could not be read: {0,comment:error message}", e), e);
            }
        } else {
            return bundleFile;
        }
    }

    /**
     * Tries three places in order. An absolute name must exist, otherwise FileNotFoundException is
     * thrown with no further lookups. A relative name is first resolved by BundleLocator against
     * the project node and then looked up in the JREs directory; if it is not found, the error
     * names the expected path in the JREs directory.
     */
    @NotNull
    private File resolveFile(String platformString, ProjectNode node) throws FileNotFoundException {
        final String fileName = archiveFileName(platformString);
        final File archiveFile = new File(fileName);
        if (archiveFile.isAbsolute()) {
            if (archiveFile.exists()) {
                return archiveFile;
            } else {
                throw new FileNotFoundException(ConfigMessages.formatMessage("jre.bundle.file.notFound.error", "Could not find {0,comment:file path}", archiveFile.getPath()));
            }
        }

        File bundleFile = BundleLocator.resolveFile(fileName, node);
        if (bundleFile.exists()) {
            return bundleFile;
        }

        File registryFile = findArchiveFile(platformString);
        if (registryFile == null) {
            Install4JApplication i4jApplication = Install4JApplication.getInstance();
            throw new FileNotFoundException(ConfigMessages.formatMessage("jre.bundle.notFound.error", "Could not find JRE bundle file {0,comment:bundle file path}", new File(i4jApplication.getJresDir(), fileName)));
        }
        return registryFile;
    }

    /**
     * The platform string may already include directory parts, and only the suffix is appended:
     * "jres/linux-amd64-17" becomes "jres/linux-amd64-17.tar.gz".
     */
    private String archiveFileName(String platformString) {
        return platformString + ARCHIVE_SUFFIX;
    }

    /**
     * Names that JreRegistryEntry cannot parse, such as one with fewer than three dash-separated
     * parts, are skipped so that one bad file does not fail the whole scan.
     */
    private void registerEntry(String platformString) {
        try {
            entries.add(new JreRegistryEntry(platformString));
        } catch (IllegalArgumentException e) {
            // ignored
        }
    }
}
