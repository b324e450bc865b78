/*
 * Assembles media files and records what was built. buildMediaFile copies an installer compiler's
 * result file to the media file. It then copies that compiler's content files next to it, or moves
 * ones already built for an earlier media file into the common_files.dat directory. writeMediaFile
 * then claims the output path, writes runtime SBOMs, takes checksums and adds MediaFileInfo
 * entries. State persists across calls on one instance: created paths, reusable content files by
 * name, and checksums by file name. Both public build methods are synchronized on the instance.
 */
package com.install4j.compiler.bundle;

import com.welneria.internal.io.ChecksumUtil;
import com.welneria.internal.io.PathUtil;
import com.welneria.internal.util.ProgressMapper;
import com.install4j.Install4JApplication;
import com.install4j.JavaInstallation;
import com.install4j.api.Util;
import com.install4j.launcher.BuildLogger;
import com.install4j.log.compile.BundleException;
import com.install4j.compiler.AbstractInstallerCompiler;
import com.install4j.compiler.BuildMode;
import com.install4j.compiler.BuildSettings;
import com.install4j.compiler.CompilerMessages;
import com.install4j.compiler.ContentFile;
import com.install4j.compiler.MediaCompiler;
import com.install4j.compiler.windows.WindowsInstallerCompiler;
import com.install4j.compiler.macos.MacosInstallerCompiler;
import com.install4j.compiler.sbom.SbomGenerator;
import com.install4j.config.Install4JConfig;
import com.install4j.config.jre.AutoUpdate;
import com.install4j.config.jre.CustomAttribute;
import com.install4j.config.jre.ReleaseNotesFile;
import com.install4j.config.media.Config;
import com.install4j.log.compile.BundleLocator;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;

import static com.install4j.launcher.LogMarkup.bold;
import static com.install4j.launcher.LogMarkup.colored;
import static com.install4j.launcher.LogMarkup.hashColored;
import static com.install4j.launcher.LogMarkup.success;

public class MediaFileWriter {
    /**
     * Shared by the static formatSize, so every size in MB is shown with exactly one decimal
     * digit.
     */
    private static final DecimalFormat sizeFormat = new DecimalFormat("#0.0");

    /**
     * Maps a content file name to candidate entries from earlier media files; once findCachedFile
     * picks a match, the list becomes an immutable singleton holding only that entry.
     */
    private Map<String, List<ContentFile>> commonFilesByKey = new HashMap<>();
    /**
     * Canonical paths of every media file and SBOM claimed so far; a second claim of the same path
     * is rejected with a BundleException.
     */
    private Set<String> createdPaths = new HashSet<>();
    /**
     * Sorted by file name, so readers of getContentByFileName see checksums in name order; entries
     * for content files are re-keyed when moved into the common directory.
     */
    private SortedMap<String, ChecksumUtil.Checksums> contentByFileName = new TreeMap<>();
    private List<MediaFileInfo> mediaFiles = new ArrayList<>();
    private List<MediaCompiler.MediaFileEntry> fileEntries = new ArrayList<>();
    /**
     * Only the first non-empty copy into common_files.dat cleans that directory, so files moved
     * there for earlier media files survive later calls.
     */
    private boolean commonDirNeedsClean = true;

    public synchronized void writeMediaFile(AbstractInstallerCompiler installerCompiler, File outputFile) throws IOException, InterruptedException, BundleException {
        // Set.add returns false for a path already claimed, which turns a second write of the same
        // media file into an error before anything is done.
        if (!createdPaths.add(outputFile.getCanonicalPath())) {
            throw new BundleException(CompilerMessages.message("mediaFile.alreadyCreated.message", "Media file {0,comment:media file path} has already been created.",
                    outputFile.getCanonicalPath()));
        }
        CompressionContext.MediaLogger logger = (CompressionContext.MediaLogger) installerCompiler.getLogger();
        // Clears the flag left by a previous media file, since the logger is cast to the media
        // logger and may be reused.
        logger.setErrorOccurred(false);
        MediaCompiler mediaCompiler = installerCompiler.getConfigContext();
        BuildSettings buildSettings = mediaCompiler.getBuildOptions();
        Install4JConfig projectConfig = mediaCompiler.getProjectConfig();
        Config owner = installerCompiler.getOwner();
        File tempBuildDir = installerCompiler.getOutputFile();
        boolean testMode = buildSettings.getMode() == BuildMode.TEST_INSTALLER;
        // In test mode the installer is run instead of being recorded; no SBOM, checksum or
        // MediaFileInfo is produced, but the temp build directory is still removed below.
        if (testMode) {
            InstallerTestHelper.runTest(outputFile, installerCompiler);
            installerCompiler.onPrepared();
        }
        try {
            if (!testMode) {
                if (buildSettings.getMode() != BuildMode.DRY_RUN) {
                    // A dry run produces no SBOM files.
                    writeSboms(installerCompiler, outputFile);
                }
                ChecksumUtil.Checksums digestHolder = null;
                if (projectConfig.getGeneralConfig().isCreateChecksums()) {
                    // Only the Windows installer compiler feeds its digests, so the checksums are
                    // taken from the written media file; a dry run writes none.
                    digestHolder = buildSettings.getMode() == BuildMode.DRY_RUN ? installerCompiler.createDigestHolder()
                            : ChecksumUtil.calculate(outputFile, mediaCompiler.isMd5SumsEnabled(), mediaCompiler.isSha256SumsEnabled());
                    contentByFileName.put(outputFile.getName(), digestHolder);
                }
                JavaInstallation jreBundle = installerCompiler.getJreBundle();
                // An empty string rather than null marks a media file without a bundled JRE.
                String jreBundleBase = jreBundle != null ? jreBundle.getFile().getName() : "";
                MediaFileInfo mediaFileInfo = createMediaFileInfo(owner,
                        installerCompiler, outputFile, jreBundleBase, owner.getDisplayedId(),
                        mediaCompiler.isMd5SumsEnabled() && digestHolder != null ? digestHolder.getMd5() : null,
                        mediaCompiler.isSha256SumsEnabled() && digestHolder != null ? digestHolder.getSha256() : null);
                mediaFiles.add(mediaFileInfo);
                fileEntries.add(new MediaCompiler.MediaFileEntry(owner, outputFile));
                // Each comma-separated legacy ID, trimmed, adds a copy of the same info under that
                // ID; for "a, b" two extra entries with IDs "a" and "b" are added.
                if (owner.isLegacyIdsEnabled()) {
                    String[] split = owner.getLegacyIds().split(",");
                    for (String possibleId : split) {
                        mediaFiles.add(mediaFileInfo.withMediaId(possibleId.trim()));
                    }
                }
            }
        } finally {
            // Runs on success and failure alike, so the temp build directory is gone after each
            // call unless the build settings keep temp files.
            if (!buildSettings.isKeepTempFiles()) {
                PathUtil.deleteRecursively(tempBuildDir);
            }
        }
    }

    /**
     * Claims every SBOM path before writing any, so a clash with an earlier media file stops the
     * call before any SBOM is written.
     */
    private void writeSboms(AbstractInstallerCompiler installerCompiler, File outputFile) throws IOException, BundleException {
        List<SbomGenerator.Entry> sbomEntries = installerCompiler.getSbomEntries(outputFile);

        for (SbomGenerator.Entry sbomEntry : sbomEntries) {
            String canonicalPath = sbomEntry.getFile().getCanonicalPath();
            if (!createdPaths.add(canonicalPath)) {
                throw new BundleException(CompilerMessages.message("mediaFile.sbomAlreadyCreated.message", "Runtime SBOM {0,comment:SBOM file path} has already been created for another media file.", canonicalPath));
            }
        }
        installerCompiler.writeSbomEntries(sbomEntries);
    }

    /**
     * Moves each reused content file from dir/label/fileName into dir/common_files.dat as
     * common_files.<name>.dat; for name "foo", label "d1" and file "x.jar", dir/d1/x.jar becomes
     * dir/common_files.dat/common_files.foo.dat.
     */
    private void copyCommonFiles(File dir, List<ContentFile> commonFileList, AbstractInstallerCompiler installerCompiler) throws IOException, InterruptedException {
        BuildLogger logger2 = installerCompiler.getLogger();

        File contentDir = new File(dir, "common_files.dat");
        if (!commonFileList.isEmpty()) {
            contentDir.mkdir();
            if (commonDirNeedsClean) {
                PathUtil.cleanDirectory(contentDir);
                commonDirNeedsClean = false;
            }
            logger2.info(CompilerMessages.message("mediaFile.usingCommonContent.info", "Using common content files from {0,comment:directory name}:", hashColored(contentDir.getName())));
        }
        logger2.taskFinished("  ");
        for (ContentFile fileEntry : commonFileList) {
            File tmpDir = new File(dir, fileEntry.getLabel());
            File srcFile = new File(tmpDir, fileEntry.getFile().getName());
            File outputFile = new File(contentDir, "common_files." + fileEntry.getName() + ".dat");
            // The staged file may already have been moved for an earlier media file; then the
            // entry is only logged.
            if (srcFile.exists()) {
                if (installerCompiler.getConfigContext().getProjectConfig().getGeneralConfig().isCreateChecksums()) {
                    // The checksum was stored under the staged file's name and must follow the
                    // file to its new name.
                    contentByFileName.put(outputFile.getName(), contentByFileName.remove(srcFile.getName()));
                }
                PathUtil.moveFile(srcFile, outputFile);
            }
            logger2.info(hashColored(outputFile.getName()));
            // File.delete removes a directory only when it is empty, so a label directory that
            // still holds other files stays.
            if (tmpDir.isDirectory()) {
                tmpDir.delete();
            }
        }
        if (!commonFileList.isEmpty()) {
            logger2.info("");
        }
        logger2.reset();
    }

    /**
     * Copies the content files that are not shared into dir/<data file name>, taking each checksum
     * from the source before copying and reporting progress through the shared reporter.
     */
    private void copyExternalFiles(File dir, AbstractInstallerCompiler installerCompiler, List<ContentFile> files, List<ContentFile> commonFiles, MediaCompiler.ProgressReporter progressReporter) throws IOException, InterruptedException {
        BuildLogger logger2 = installerCompiler.getLogger();

        // Archive media choose no data file name; they have no content files either.
        File contentDir = installerCompiler.getDataFileNameValue() == null ? null : new File(dir, installerCompiler.getDataFileNameValue());
        if (!files.isEmpty()) {
            contentDir.mkdir();
            // The content directory is emptied on every media file, so files from an earlier build
            // of the same directory do not linger.
            PathUtil.cleanDirectory(contentDir);
            logger2.info(CompilerMessages.message("mediaFile.copyingExternalContent.info", "Copying content files to {0,comment:directory name}:", hashColored(contentDir.getName())));
            if (installerCompiler.hasRuntimeFiles()) {
                logger2.info("");
                logger2.info(success(CompilerMessages.message("mediaFile.downloadImportant.label", "Important:")) + " " + CompilerMessages.message("mediaFile.downloadCheck.info", "Please make sure that the following files can be downloaded from \n  \n      {0,comment:download URL}", bold(installerCompiler.getOwner().getDownloadUrl(true))));
                logger2.info("");
            }
        } else if (!commonFiles.isEmpty()) {
            // When every content file is shared, the media file's own content directory is removed
            // and only common_files.dat remains.
            PathUtil.deleteRecursively(contentDir);
        }

        logger2.taskFinished("  ");
        for (ContentFile entry : files) {
            File file = entry.getFile();
            MediaCompiler mediaCompiler = installerCompiler.getConfigContext();
            if (mediaCompiler.getProjectConfig().getGeneralConfig().isCreateChecksums()) {
                boolean md5sums = mediaCompiler.isMd5SumsEnabled();
                boolean sha256sums = mediaCompiler.isSha256SumsEnabled();
                contentByFileName.put(file.getName(), ChecksumUtil.calculate(file, md5sums, sha256sums));
            }
            PathUtil.copyFile(file, new File(contentDir, file.getName()), progressReporter);
            logger2.info(hashColored(file.getName()));
        }
        if (!files.isEmpty()) {
            logger2.info("");
        }
        logger2.reset();
    }

    /**
     * Copies resultFile to mediaFile, then copies content files, then moves shared ones; the last
     * step registers this media file's own content files for reuse by later calls.
     */
    public synchronized void buildMediaFile(AbstractInstallerCompiler installerCompiler, File resultFile, File mediaFile, ProgressMapper range, File dir) throws IOException, InterruptedException {
        List<ContentFile> allFiles = new ArrayList<>(installerCompiler.getResultFiles());
        List<ContentFile> commonFiles = new ArrayList<>();
        // Removes reused entries from allFiles and returns only the bytes still to copy, so
        // progress counts neither them nor the moves.
        long fileSize = reuseCachedFiles(allFiles, commonFiles);
        // Progress covers the result file plus the remaining content bytes and fills the last
        // tenth of the caller's range, from 0.9 to 1.0.
        MediaCompiler.ProgressReporter progress = installerCompiler.getConfigContext().createProgressListener(resultFile.length() + fileSize, installerCompiler.getLogger(), new ProgressMapper(0.9F, 1.0F, range));
        PathUtil.copyFile(resultFile, mediaFile, progress);

        copyExternalFiles(dir, installerCompiler, allFiles, commonFiles, progress);
        copyCommonFiles(dir, commonFiles, installerCompiler);

        // A clickable link is logged only in GUI mode, for an .exe on Windows or an .sh on systems
        // that are neither Windows nor macOS.
        if (Install4JApplication.getInstance().isGuiMode() && (Util.isWindows() && mediaFile.getName().endsWith(".exe") ||
                !Util.isWindows() && !Util.isMacOS() && mediaFile.getName().endsWith(".sh"))) {
            installerCompiler.getLogger().info(CompilerMessages.message("mediaFile.nameExecutable.info", "The name of the media file is {0,comment:media file link} (click to execute)", colored(mediaFile.getCanonicalPath(), mediaFile.getName().trim())));
        } else {
            installerCompiler.getLogger().info(CompilerMessages.message("mediaFile.name.info", "The name of the media file is {0,comment:media file name}.", hashColored(mediaFile.getName())));
        }
        installerCompiler.getLogger().info(CompilerMessages.message("mediaFile.size.info", "The size of the media file is {0,comment:media file size}", formatSize(mediaFile.length())));
        // allFiles now holds only files this media file copied itself; they become candidates that
        // a later media file with the same name and options can reuse.
        for (ContentFile entry : allFiles) {
            List<ContentFile> fileEntries = commonFilesByKey.computeIfAbsent(entry.getName(), n -> new ArrayList<>());
            try {
                fileEntries.add(entry);
            } catch (UnsupportedOperationException ignored) {
                // already reduced to a single shared entry
            }
        }
    }

    /**
     * Moves each entry with a cached match into commonFileList, adding the cached entry and not
     * the source one; for three files where one matches, the result is the summed length of the
     * other two.
     */
    private long reuseCachedFiles(List<ContentFile> sourceFileList, List<ContentFile> commonFileList) {
        long remainingSize = 0;
        for (Iterator<ContentFile> iterator = sourceFileList.iterator(); iterator.hasNext(); ) {
            ContentFile fileEntry = iterator.next();
            ContentFile cachedEntry = findCachedFile(fileEntry);
            if (cachedEntry != null) {
                commonFileList.add(cachedEntry);
                iterator.remove();
            } else {
                remainingSize += fileEntry.getFile().length();
            }
        }
        return remainingSize;
    }

    private ContentFile findCachedFile(ContentFile fileEntry) {
        List<ContentFile> cachedEntries = commonFilesByKey.get(fileEntry.getName());
        if (cachedEntries != null) {
            for (ContentFile entry : cachedEntries) {
                // The first candidate with the same options wins; it is then pinned as the only
                // entry for that name, so all later media files share that one file.
                if (entry.hasSameOptions(fileEntry)) {
                    commonFilesByKey.put(fileEntry.getName(), Collections.singletonList(entry));
                    return entry;
                }
            }
        }
        return null;
    }


    /**
     * The returned list is the live field; entries added later show up in it.
     */
    public List<MediaFileInfo> getMediaFiles() {
        return mediaFiles;
    }

    public List<MediaCompiler.MediaFileEntry> getFileEntries() {
        return fileEntries;
    }

    public SortedMap<String, ChecksumUtil.Checksums> getContentByFileName() {
        return contentByFileName;
    }

    /**
     * At least 1 MiB prints megabytes with one decimal, anything less whole kilobytes rounded
     * down: 1,572,864 bytes gives "1.5 MB", 1,048,575 gives "1023 KB" and 500 gives "0 KB".
     */
    public static String formatSize(long bytes) {
        if (bytes / 1024 / 1024 > 0) {
            double mb = 1d * bytes / 1024 / 1024;
            return sizeFormat.format(mb) + " MB";
        } else {
            long kb = bytes / 1024;
            return kb + " KB";
        }
    }

    private static MediaFileInfo createMediaFileInfo(Config config, AbstractInstallerCompiler installerCompiler, File tempFile, String jreBundleFileName, String id, String md5Sums, String sha256Sums) throws IOException {
        Install4JConfig projectConfig = installerCompiler.getConfigContext().getProjectConfig();
        // The media file's auto-update options override the installer's, each setting on its own.
        AutoUpdate global = projectConfig.getInstallerGui().getAutoUpdateOptions();
        AutoUpdate media = config.getAutoUpdateOptions();
        // The principal language's comment comes first: it is the entry's default comment.
        String principalLanguageId = installerCompiler.getLocalization().getLanguageId();
        Map<String, String> comments = new LinkedHashMap<>();
        // The media file's comment files replace the installer's as a whole when it has any; the
        // sort key is false for the principal language, and false orders first.
        for (ReleaseNotesFile commentFile : (media.getCommentFiles().isEmpty() ? global : media).getCommentFiles().stream()
                .sorted(Comparator.comparing(file -> !file.getLanguageId().equals(principalLanguageId))).toList()) {
            // Each comment file is read in full as text and keyed by its language ID, so a second
            // file for the same language replaces the first.
            comments.put(commentFile.getLanguageId(), Files.readString(BundleLocator.resolveFile(commentFile.getPath(true), commentFile).toPath()));
        }
        Map<String, String> attributes = new LinkedHashMap<>();
        // Custom attributes follow the same rule: the media file's list is used whole if
        // non-empty, otherwise the installer's.
        for (CustomAttribute attribute : (media.getCustomAttributes().isEmpty() ? global : media).getCustomAttributes()) {
            attributes.put(attribute.getKey(), attribute.getValue());
        }
        return new MediaFileInfo(id,
                tempFile.getName(),
                projectConfig.getGeneralConfig().getVersion(true),
                tempFile.length(),
                md5Sums,
                sha256Sums,
                jreBundleFileName,
                media.isUseMinUpdatableVersion() ? media.getMinUpdatableVersionText(true) : global.isUseMinUpdatableVersion() ? global.getMinUpdatableVersionText(true) : "",
                media.isUseMaxUpdatableVersion() ? media.getMaxUpdatableVersionText(true) : global.isUseMaxUpdatableVersion() ? global.getMaxUpdatableVersionText(true) : "",
                installerCompiler instanceof WindowsInstallerCompiler,
                installerCompiler instanceof MacosInstallerCompiler, config.isArchive(),
                comments, attributes,
                projectConfig);
    }

    /**
     * Replaces the stored checksum and pushes the new checksums and size into each MediaFileInfo
     * with that file name, including copies made for legacy IDs.
     */
    public void updateContent(@NotNull String fileName, @NotNull ChecksumUtil.Checksums contentStats, long size) {
        contentByFileName.put(fileName, contentStats);
        mediaFiles.stream().filter(mediaFileInfo -> Objects.equals(mediaFileInfo.getFileName(), fileName)).forEach(mediaFileInfo -> mediaFileInfo.updateChecksums(contentStats, size));
    }
}
