/*
 * Builds the distribution tree under a given root FileEntry from the file entries of the project
 * and of the merged projects that merge files, then indexes every resulting file by canonical
 * path. collectFiles fixes the order: mount point directories for the main and then the merged
 * projects, source entries of the merged projects and then the main project, exclusions, launcher
 * permissions, and finally the canonical map. resolveMergedFileSet creates synthetic roots for
 * merged projects and stores them in mergedFileSets. findExternalFileSet, applyExclusions and
 * toExternalDisplayPath then look those roots up, so mount points must be added before they run.
 * warnedKeys keeps a repeated warning from being logged twice.
 */
package com.install4j.compiler.bundle;

import com.welneria.internal.util.PathPatterns;
import com.install4j.api.Util;
import com.install4j.compiler.AbstractInstallerCompiler;
import com.install4j.compiler.AbstractMediaCompiler;
import com.install4j.compiler.CompilerMessages;
import com.install4j.compiler.MediaCompiler;
import com.install4j.config.FileSettings;
import com.install4j.config.Install4JConfig;
import com.install4j.config.files.BaseFileEntry;
import com.install4j.config.files.DirEntryMode;
import com.install4j.config.files.DirectoryEntry;
import com.install4j.config.files.FileSelectionEntry;
import com.install4j.config.files.FileUninstallMode;
import com.install4j.config.files.MountPoint;
import com.install4j.config.files.ProjectRoot;
import com.install4j.config.files.Root;
import com.install4j.config.jre.MergedProject;
import com.install4j.config.launcher.Launcher;
import com.install4j.launcher.LogMarkup;
import com.install4j.launcher.BuildLogger;
import com.install4j.log.compile.BundleException;
import com.install4j.log.compile.BundleLocator;
import com.install4j.runtime.installer.platform.unix.LegacyUnixFileSystem;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * One instance serves one build: collectedFiles, mergedFileSets and warnedKeys only grow, so
 * calling collectFiles a second time keeps what the first call stored.
 */
public class FileCollector {
    private final AbstractInstallerCompiler context;
    /**
     * True when the compiler is a media compiler; in that mode isConfigAccessible accepts every
     * mount point.
     */
    private boolean archiveMode;
    /**
     * Keyed by canonical file, so two configured paths that reach the same file on disk share one
     * key, and the entry visited later replaces the earlier one.
     */
    private HashMap<File, FileEntry> collectedFiles = new HashMap<File, FileEntry>();

    /**
     * Holds the text of every warning already logged, so warnOnce reports each distinct message
     * once per collector.
     */
    private Set<String> warnedKeys = new HashSet<String>();
    /**
     * Synthetic roots that stand in for file-set roots of merged projects; resolveMergedFileSet
     * fills it and the lookup methods search it.
     */
    private List<ProjectRoot> mergedFileSets = new ArrayList<ProjectRoot>();
    /**
     * Number for the next synthetic root id: the first is ".m1000", the next ".m1001".
     */
    private int mergedIdCounter = 1000;
    public static final String MERGED_ID_PREFIX = ".m";

    public FileCollector(AbstractInstallerCompiler context) {
        this.context = context;
        this.archiveMode = context instanceof AbstractMediaCompiler;
    }

    public HashMap<File, FileEntry> getCollectedFiles() {
        return collectedFiles;
    }

    /**
     * Walks every configured entry into the tree under root and leaves the file map ready for
     * getCollectedFiles.
     */
    public void collectFiles(FileEntry root) throws IOException, BundleException {
        BuildLogger logger = context.getLogger();
        logger.info(CompilerMessages.message("files.collecting.info", "Collecting files:"));
        // Each taskFinished here is paired with a reset in a finally block, so the logger is
        // restored even when collection throws.
        logger.taskFinished("  ");
        try {
            final Install4JConfig project = getMediaCompiler().getProjectConfig();
            // Only merged projects whose MergedProject setting has isMergeFiles are loaded; the
            // others add no mount points and no entries.
            List<Install4JConfig> mergedProjects = project.getGeneralConfig().getMergedProjects().loadMergedProjects(MergedProject::isMergeFiles);
            addMountPoints(project.getFileSettings(), root);
            for (Install4JConfig mergedProject : mergedProjects) {
                addMountPoints(mergedProject.getFileSettings(), root);
            }

            for (Install4JConfig mergedProject : mergedProjects) {
                collectFileSetEntries(root, logger, mergedProject.getFileSettings());
            }
            collectFileSetEntries(root, logger, project.getFileSettings());

            // Exclusions run after all entries exist, so they can drop whole subtrees whichever
            // project added them. The canonical map is built last, so removed entries never reach
            // it.
            applyExclusions(root, context.getOwner(), project);

            applyDefaultPermissions(root);

            collectCanonicalFiles(root);
        } finally {
            logger.reset();
        }
    }

    /**
     * Recurses through directories and maps each plain file by its canonical file; children that
     * are neither files nor directories are skipped. getCanonicalFile can throw IOException, which
     * aborts collection.
     */
    private void collectCanonicalFiles(FileEntry fileEntry) throws IOException {
        for (FileEntry entry : fileEntry.getChildren()) {
            if (entry.isDirectory()) {
                collectCanonicalFiles(entry);
            } else if (entry.isFile()) {
                collectedFiles.put(entry.getFile().getCanonicalFile(), entry);
            }
        }
    }

    private void collectFileSetEntries(FileEntry root, BuildLogger logger, FileSettings platformConfig) throws IOException, BundleException {
        // Entries are handled one at a time, and assignInclusions for one entry sees the sources
        // that earlier entries set on shared tree nodes.
        for (BaseFileEntry fileEntry : platformConfig.getEntries(true)) {
            logger.taskFinished("  ");
            try {
                Set<FileEntry> fileEntries = collectSourceEntries(fileEntry, root, logger);
                // Entries without a backing file, such as directories created without a source,
                // are left out of the logged list only; assignInclusions still receives all of
                // them.
                List<File> collectedFileList = new ArrayList<File>(fileEntries.size());
                for (FileEntry collectedEntry : fileEntries) {
                    if (collectedEntry.getFile() != null) {
                        collectedFileList.add(collectedEntry.getFile());
                    }
                }
                // Sorting only fixes the order of the verbose log; the set passed to
                // assignInclusions is unordered.
                Collections.sort(collectedFileList);

                logger.taskFinished("  ");
                try {
                    for (File file : collectedFileList) {
                        logger.verbose(file.getAbsolutePath());
                    }
                    assignInclusions(fileEntries, fileEntry);
                } finally {
                    logger.reset();
                }
            } finally {
                logger.reset();
            }
        }
    }

    /**
     * Handles three kinds of exclude path: exactly ".i4j_fileset_", ".i4j_fileset_" followed by a
     * file set name, and a plain path in the tree.
     */
    public void applyExclusions(FileEntry root, com.install4j.config.media.Config ownerConfig, Install4JConfig project) {
        for (FileSelectionEntry excludeFileEntry : ownerConfig.getExcludedFiles().getEntries()) {
            String external = excludeFileEntry.getPath(true);
            if (Objects.equals(external, ".i4j_fileset_")) {
                // The children are copied first because remove changes the root's child list while
                // the stream walks it; every top-level child except external roots and
                // ".install4j" entries is dropped.
                ArrayList<FileEntry> children = new ArrayList<FileEntry>(root.getChildren());
                children.stream().filter((child) -> {
                    return !child.getName().startsWith(".i4j_external_") &&
                            !child.getName().startsWith(".install4j");
                }).forEach(FileEntry::remove);
            } else if (external.startsWith(".i4j_fileset_")) {
                // For example ".i4j_fileset_docs" yields "docs", and the subtree
                // ".i4j_external_<id>" of every root whose file set is "docs" is removed.
                String fileSetName = external.substring(".i4j_fileset_".length());
                for (Root fileSetRoot : project.getFileSettings().getRoots()) {
                    if (fileSetName.equals(fileSetRoot.getFileset())) {
                        FileEntry externalFileSetEntry = root.getEntry(".i4j_external_" + fileSetRoot.getId());
                        if (externalFileSetEntry != null && externalFileSetEntry.isDirectory()) {
                            externalFileSetEntry.remove();
                        }
                    }
                }
                // Synthetic roots of merged projects are only in this list after
                // resolveMergedFileSet has run for them, which addMountPoints ensures inside
                // collectFiles.
                for (Root fileSetRoot : mergedFileSets) {
                    if (fileSetName.equals(fileSetRoot.getFileset())) {
                        FileEntry externalFileSetEntry = root.getEntry(".i4j_external_" + fileSetRoot.getId());
                        if (externalFileSetEntry != null && externalFileSetEntry.isDirectory()) {
                            externalFileSetEntry.remove();
                        }
                    }
                }
            } else {
                // A plain path removes only the named entry with its subtree; a path that is not
                // in the tree is ignored.
                FileEntry entry = root.getEntry(external);
                if (entry != null) {
                    entry.remove();
                }
            }
        }
    }

    /**
     * Resolves each exclude against the canonical source directory and normalizes it the same way
     * collectDirectoryEntries normalizes the files it lists, so the set lookup compares paths of
     * the same form.
     */
    private static Set<File> resolveExcludedFiles(File sourceDirConfigFile, DirectoryEntry directoryEntry, AbstractInstallerCompiler context) {
        Set<File> result = new HashSet<File>();
        for (FileSelectionEntry fileEntry : directoryEntry.getExcludes().getEntries()) {
            String relativePath = fileEntry.getPath(true);
            File excludeFile = new File(sourceDirConfigFile, relativePath);
            result.add(toRealPathNoFollow(excludeFile));
        }
        return result;
    }

    /**
     * Builds the real path without resolving symbolic links. A path that does not exist makes
     * toRealPath throw, so it falls back to plain normalization, e.g. "a/./b/../c" becomes "a/c".
     */
    private static File toRealPathNoFollow(File excludeFile) {
        try {
            return excludeFile.toPath().toRealPath(LinkOption.NOFOLLOW_LINKS).toFile();
        } catch (Exception e) {
            return excludeFile.toPath().normalize().toFile();
        }
    }

    /**
     * Returns an empty set when the mount point cannot be resolved, is empty after variable
     * expansion, is not accessible, belongs to an excluded file set, when the configured path is
     * blank, or when the source does not exist.
     */
    private Set<FileEntry> collectSourceEntries(BaseFileEntry fileEntry, FileEntry root, BuildLogger logger) throws IOException, BundleException {
        Install4JConfig fileEntryProject = (Install4JConfig) fileEntry.getOwner();
        MountPoint mountPoint = fileEntryProject.getFileSettings().findMountPoint(fileEntry.getMountPoint());
        String rootDirEntryName = resolveEntryPath(mountPoint);
        if (rootDirEntryName == null || isEmptyMountPoint(mountPoint) || !isConfigAccessible(mountPoint, fileEntryProject) || isInFileSet(mountPoint, fileEntryProject)) {
            return Collections.emptySet();
        }
        FileEntry fileEntryRootDirEntry = root.getEntry(rootDirEntryName);

        String rawEntryPath = fileEntry.getFile(true);
        if (rawEntryPath.trim().isEmpty()) {
            logger.verbose(CompilerMessages.message("files.emptyPath.verbose", "The path \"{0,comment:configured path}\" resolves to an empty string and will be omitted.", fileEntry.getFile(false)));
            return Collections.emptySet();
        }

        File sourceFile = BundleLocator.resolveFile(rawEntryPath, fileEntryProject);
        // Checks the destination path, mount directory plus source file name, against the owner's
        // exclude list, not the source path.
        boolean isExcludedFile = isExcludedFile(sourceFile.getName(), rootDirEntryName);
        logger.verbose(CompilerMessages.message("files.copying.verbose", "Copying {0,comment:source path}(existing: {1,comment:file exists}, excluded: {2,comment:file is excluded}) to {3,comment:destination directory}",
                sourceFile.getPath(), sourceFile.exists(), isExcludedFile, rootDirEntryName));

        final Install4JConfig projectConfig = getMediaCompiler().getProjectConfig();
        // A missing source that is also excluded is skipped silently; otherwise the project's
        // missing-files strategy picks between a verbose note, a warning and a BundleException
        // that stops the build.
        if (!sourceFile.exists()) {
            if (!isExcludedFile) {
                String message = CompilerMessages.message("files.pathDoesNotExist.message", "The path \"{0,comment:configured path}\" does not exist.", rawEntryPath);
                switch (projectConfig.getFileSettings().getMissingFilesStrategy()) {
                    case IGNORE:
                        logger.verbose(LogMarkup.warning(message));
                        break;
                    case WARN:
                        logger.warning(message, "missingDistributionFile");
                        break;
                    case ERROR:
                        throw new BundleException(message);
                }
            }
            return Collections.emptySet();
        }

        Set<FileEntry> result = new HashSet<FileEntry>();
        if (fileEntry instanceof DirectoryEntry) {
            DirectoryEntry directoryEntry = (DirectoryEntry) fileEntry;
            Set<String> fileSetPatterns = directoryEntry.getExcludedSuffixes(true, true);
            // The canonical directory is the base for both the exclude paths and the
            // symlink-outside check, so both agree on where the tree starts.
            File sourceDirConfigFile = sourceFile.getCanonicalFile();
            Set<File> excludeFiles = resolveExcludedFiles(sourceDirConfigFile, directoryEntry, context);

            // In SUBDIR mode the contents go into a named subdirectory, created if absent. Its
            // mode is the overridden one, else the source directory's permissions, else the
            // project's default directory mode, which applies on Windows because
            // getUnixPermissions returns null there.
            if (directoryEntry.getDirEntryMode() == DirEntryMode.SUBDIR) {
                FileEntry parentEntry = fileEntryRootDirEntry.getEntry(directoryEntry.getSubdirectory(true));
                if (parentEntry == null) {
                    parentEntry = fileEntryRootDirEntry.addDirectory(directoryEntry.getSubdirectory(true));
                }
                String permission;
                if (directoryEntry.isOverrideDirMode()) {
                    permission = directoryEntry.getDirMode();
                } else {
                    permission = getUnixPermissions(sourceDirConfigFile);
                    if (permission == null) {
                        permission = getMediaCompiler().getProjectConfig().getFileSettings().getDefaultDirMode();
                    }
                }
                parentEntry.setContent(new FileEntry.Location(permission));
                fileEntryRootDirEntry = parentEntry;
            }

            // Collects recursively from the canonical directory; the returned byte total is not
            // used here.
            collectDirectoryEntries(sourceDirConfigFile, sourceDirConfigFile, fileEntryRootDirEntry, true, fileSetPatterns, excludeFiles, result);
        } else if (fileEntry instanceof com.install4j.config.files.FileEntry) {
            if (sourceFile.isDirectory()) {
                // A file entry whose source turns out to be a directory stops the build with an
                // IOException.
                throw new IOException(CompilerMessages.message("files.isDirectory.message", "{0,comment:file path} is a directory and not a file.", sourceFile.getPath()));
            }
            // The destination name is the last segment of the configured path, not of the resolved
            // file; the result is a one-element set.
            result = Collections.singleton(fileEntryRootDirEntry.addFile(new File(rawEntryPath).getName(), sourceFile, getUnixPermissions(sourceFile)));
        }

        return result;
    }

    private MediaCompiler getMediaCompiler() {
        return context.getConfigContext();
    }

    /**
     * A blank root id stands for the default file set, key ".i4j_fileset_"; any other root maps to
     * ".i4j_fileset_" plus its file set name. The result is true only when an owner exclude path
     * equals that key exactly.
     */
    private boolean isInFileSet(MountPoint mountPoint, Install4JConfig project) {
        String rootId = mountPoint.getRootId();
        String filesetName;
        if (rootId.trim().isEmpty()) {
            filesetName = ".i4j_fileset_";
        } else {
            filesetName = ".i4j_fileset_" +  project.getFileSettings().findRoot(rootId).getFileset();
        }
        for (FileSelectionEntry fileEntry : context.getOwner().getExcludedFiles().getEntries()) {
            if (filesetName.equals(fileEntry.getPath(false))) {
                return true;
            }
        }
        return false;
    }

    private boolean isExcludedFile(String fileName, String fullPath) {
        // Joins the mount directory and the file name with the platform separator before matching.
        return matchesExcludePattern(new File(fullPath, fileName).getPath());
    }

    /**
     * An exclude matches its own path and everything below it, so "lib/a" does not match "lib/ab".
     */
    private boolean matchesExcludePattern(String path) {
        for (FileSelectionEntry fileEntry : context.getOwner().getExcludedFiles().getEntries()) {
            String prefix = fileEntry.getPath(false);
            // With prefix "lib/a", "lib/a" and "lib/a/x.jar" match but "lib/ab" does not; with
            // prefix "lib/", any path starting with "lib/" matches.
            if (path.startsWith(prefix) && (path.length() == prefix.length() || prefix.endsWith("/") || prefix.endsWith("\\")
                    || path.charAt(prefix.length()) == '/' || path.charAt(prefix.length()) == '\\')) {
                return true;
            }
        }
        return false;
    }

    /**
     * Wraps the location in slashes with '/' separators before expanding variables, so a variable
     * that expands to nothing leaves a doubled slash. For example, location "V/lib" with V empty
     * becomes "//lib/" and counts as empty. A blank location is never empty in this sense.
     */
    private boolean isEmptyMountPoint(MountPoint mountPoint) {
        String location = mountPoint.getLocation(false);
        if (!location.trim().isEmpty()) {
            String unresolved = "/" + location.replace(File.separatorChar, '/') + "/";
            String resolved = mountPoint.getOwner().getResolver().expand(unresolved);
            if (resolved.contains("//")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates one directory in the tree for each usable mount point and gives it the mount point's
     * mode. Mount points that are empty, unresolved or not accessible are skipped. The skip
     * warning appears only when the mount point is neither excluded by path nor part of an
     * excluded file set.
     */
    void addMountPoints(FileSettings settings, FileEntry root) throws BundleException {
        BuildLogger logger = context.getLogger();
        List<MountPoint> mountPoints = settings.getMountPoints();
        for (MountPoint mountPoint : mountPoints) {
            if (isEmptyMountPoint(mountPoint)) {
                logger.verbose(CompilerMessages.message("files.mountPointEmpty.verbose", "mount point ''{0,comment:mount point location}'' has an empty variable replacement. All contained entries will be omitted.", mountPoint.getLocation(false)));
                continue;
            }

            String entryName = resolveEntryPath(mountPoint);
            if (entryName == null) {
                continue;
            }

            Install4JConfig fileSetOwner = (Install4JConfig) settings.getOwner();
            if (!isConfigAccessible(mountPoint, fileSetOwner)) {
                if (!matchesExcludePattern(entryName) && !isInFileSet(mountPoint, fileSetOwner)) {
                    logger.warning(CompilerMessages.message("files.externalRootsSkipped.warning", "External roots cannot be included in an archive media set. Skipping these entries."), "externalRootsSkippedForArchiveMediaFile");
                }
                continue;
            }

            // A bare external root such as ".i4j_external_3" gets no directory of its own here.
            if (!isBareExternalRoot(entryName)) {
                // The folder's directory entry is made here, so the files added later go into it.
                FileEntry entry = root.addDirectory(entryName);
                if (entry == null) {
                    // A null result from addDirectory stops the build with a BundleException
                    // naming the unresolved location.
                    throw new BundleException(CompilerMessages.message("files.invalidEntry.message", "The entry \"{0,comment:mount point location}\" in the file distribution tree is invalid.", mountPoint.getLocation(false)));
                }
                entry.setContent(new FileEntry.Location(mountPoint.getMode()));
            }
        }
    }

    /**
     * True when the entry name is unresolved, in archive mode, or when it is not an external file
     * set with a location. Otherwise the root must exist and the compiler must support it.
     */
    private boolean isConfigAccessible(MountPoint mountPoint, Install4JConfig fileSetOwner) throws BundleException {
        String rootDirName = resolveEntryPath(mountPoint);
        if (rootDirName == null || archiveMode || !isExternalSetNonEmpty(rootDirName, fileSetOwner)) {
            return true;
        }
        Root p = findExternalFileSet(rootDirName, fileSetOwner);
        return p != null && context.supportsOption(p);
    }

    /**
     * A mount point without a root returns its own location. One with a root returns
     * ".i4j_external_" plus the effective root id, a separator and the location, e.g.
     * ".i4j_external_7/lib" on Unix. It returns null when a merged project's file set has no match
     * in the main project.
     */
    private String resolveEntryPath(MountPoint mountPoint) {
        Install4JConfig config = (Install4JConfig) mountPoint.getOwner();
        Root root = config.getFileSettings().findRoot(mountPoint.getRootId());
        if (root == null) {
            return mountPoint.getLocation(true);
        } else {
            Root fileSet = resolveMergedFileSet(root);
            if (fileSet == null) {
                return null;
            }
            return ".i4j_external_" + fileSet.getId() + File.separatorChar + mountPoint.getLocation(true);
        }
    }

    /**
     * Roots owned by the main project come back unchanged. A merged project's root is mapped to a
     * main-project file set id and reused or created, so repeated calls for the same location and
     * file set return the same root and their entries land under one ".i4j_external_" directory.
     */
    public Root resolveMergedFileSet(Root root) {
        Install4JConfig projectConfig = getMediaCompiler().getProjectConfig();
        Install4JConfig rootParent = (Install4JConfig) root.getOwner();
        FileSettings rootConfig = rootParent.getFileSettings();
        if (rootConfig != projectConfig.getFileSettings()) {
            String fileSetId = rootConfig.resolveFilesetId(root.getFileset(), projectConfig);
            if (fileSetId == null) {
                // warnOnce keeps a merged project that refers to the same missing file set several
                // times from repeating the warning.
                warnOnce(CompilerMessages.message("files.fileSetMissing.warning", "No file set with name \"{0,comment:file set name}\" defined in main project. No files from this set will be merged from project {1,comment:project file name}",
                        rootConfig.findFileset(root.getFileset()).getName(false), rootConfig.getOwner().getFileName()), "missingFileSetInMergedProject");
                return null;
            } else {
                // A main-project root with the same location and file set takes priority, so
                // merged content joins that root's directory.
                Root existingRootWithSameDirAndFileSet = projectConfig.getFileSettings().findRootByPath(root.getLocation(false), fileSetId);
                if (existingRootWithSameDirAndFileSet != null) {
                    return existingRootWithSameDirAndFileSet;
                }
                for (Root existingRoot : mergedFileSets) {
                    if (existingRoot.getFileset().equals(fileSetId) && existingRoot.getLocation(false).equals(root.getLocation(false))) {
                        return existingRoot;
                    }
                }

                // The counter is used and then incremented, so every synthetic root of this
                // collector gets a distinct id.
                ProjectRoot projectRoot = new ProjectRoot(projectConfig, MERGED_ID_PREFIX + (mergedIdCounter++), (Install4JConfig) root.getOwner());
                projectRoot.setFileset(fileSetId);
                projectRoot.setLocation(root.getLocation(false));
                mergedFileSets.add(projectRoot);
                return projectRoot;
            }
        }
        return root;
    }

    /**
     * Deduplicates by message text; the second argument is the warning key handed to the logger.
     */
    private void warnOnce(String message, String s) {
        if (warnedKeys.add(message)) {
            context.getLogger().warning(message, s);
        }
    }

    /**
     * For directories, only those without a source that came from a directory entry get a mount
     * point, and the Uninstall form is used when the entry is never uninstalled. For files, the
     * first source is kept unless a single file entry replaces a directory entry. Two file
     * entries, or two directory entries, reaching the same file throw BundleException.
     */
    private void assignInclusions(Set<FileEntry> fileEntries, BaseFileEntry fileEntry) throws BundleException {
        for (FileEntry collectedEntry : fileEntries) {
            String targetPath = collectedEntry.getPath();
            if (collectedEntry.isDirectory()) {
                // Directories that already have a source are left as they are.
                if (collectedEntry.getSource() == null) {
                    if (fileEntry instanceof DirectoryEntry) {
                        final String mountPoint = ((DirectoryEntry) fileEntry).resolveMountPoint(collectedEntry);
                        if (fileEntry.getEffectiveUninstallMode() == FileUninstallMode.NEVER) {
                            collectedEntry.setContent(new FileEntry.Uninstall(mountPoint, FileUninstallMode.NEVER));
                        } else {
                            collectedEntry.setContent(new FileEntry.Location(mountPoint));
                        }
                    }
                }
            } else {
                BaseFileEntry currentSource = (BaseFileEntry) collectedEntry.getSource();
                if (currentSource == null) {
                    collectedEntry.setSource(fileEntry);
                } else if (currentSource instanceof DirectoryEntry && fileEntry instanceof com.install4j.config.files.FileEntry) {
                    collectedEntry.setSource(fileEntry);
                } else if (currentSource instanceof com.install4j.config.files.FileEntry && fileEntry instanceof DirectoryEntry) {
                    // a single file entry takes precedence over a directory entry
                } else {
                    throw new BundleException(CompilerMessages.message("files.invalidMultipleInclusion.message", "Invalid multiple inclusion of {0,comment:file path} from {1,comment:first source path} and {2,comment:second source path}",
                            targetPath, currentSource.getFile(true), fileEntry.getFile(true)));
                }
            }
        }
    }


    /**
     * Makes sure each external launcher's executable in the tree gets an owner mode starting with
     * 7. A directory-sourced executable with, for example, mode "644" gets a synthetic file entry
     * with "755", while "750" is kept. The synthetic entry copies the directory entry's overwrite
     * mode, uninstall mode and path.
     */
    private void applyDefaultPermissions(FileEntry root) throws IOException, BundleException {
        final Install4JConfig project = getMediaCompiler().getProjectConfig();
        for (Launcher launcher : project.getLaunchers().getItems()) {
            if (launcher.isExternal()) {
                String executablePath = LauncherFiles.buildExecutablePath(launcher, context);
                // The executable path uses '/', so it is converted to the platform separator
                // before lookup.
                FileEntry launcherEntry = root.getEntry(executablePath.replace('/', File.separatorChar));
                if (launcherEntry != null) {
                    if (launcherEntry.getSource() instanceof DirectoryEntry) {
                        DirectoryEntry directoryEntry = (DirectoryEntry) launcherEntry.getSource();
                        String fileMode = directoryEntry.resolveFileMode(launcherEntry);
                        if (!fileMode.startsWith("7")) {
                            com.install4j.config.files.FileEntry fileEntry = new com.install4j.config.files.FileEntry(directoryEntry.getOwner(), "755");
                            fileEntry.setOverwriteMode(directoryEntry.getOverwriteMode());
                            fileEntry.setOverrideOverwriteMode(true);
                            fileEntry.setUninstallMode(directoryEntry.getEffectiveUninstallMode());
                            fileEntry.setOverrideUninstallMode(true);
                            fileEntry.setFile(directoryEntry.getFile(false));
                            launcherEntry.setSource(fileEntry);
                        }
                    } else if (launcherEntry.getSource() == null) {
                        // An executable with no source at all gets a plain file entry with mode
                        // "755" owned by the project.
                        launcherEntry.setSource(new com.install4j.config.files.FileEntry(project, "755"));
                    }
                }
            }
        }
    }

    /**
     * True only for an external entry name whose root exists and has a non-empty location; a
     * non-external name gives false.
     */
    private boolean isExternalSetNonEmpty(String entryName, Install4JConfig fileSetOwner) throws BundleException {
        Root p = findExternalFileSet(entryName, fileSetOwner);
        if (p != null) {
            return !p.getLocation(false).isEmpty();
        } else {
            return false;
        }
    }

    /**
     * Takes the root id between the prefix and the first separator of either kind, e.g.
     * ".i4j_external_12/lib/a.jar" and ".i4j_external_12" both yield "12". It searches the owner's
     * roots, then synthetic merged roots, then the compiler's config, and throws if none match.
     * Names without the prefix return null.
     */
    public Root findExternalFileSet(String entryName, Install4JConfig fileSetOwner) throws BundleException {
        if (entryName.startsWith(".i4j_external_")) {
            String normalizedEntryName = entryName.replace('\\', '/');
            int end = normalizedEntryName.indexOf('/');
            if (end == -1) {
                // Normalizing only swaps separators and keeps the length, so the index found in
                // the normalized name is valid in entryName.
                end = entryName.length();
            }
            String rootId = entryName.substring(".i4j_external_".length(), end);
            Root root = fileSetOwner.getFileSettings().findRoot(rootId);
            if (root == null) {
                root = findMergedFileSet(rootId);
            }
            if (root == null) {
                root = context.getConfig().getFileSettings().findRoot(rootId);
            }
            if (root == null) {
                throw new BundleException(CompilerMessages.message("files.rootConfigNotFound.message", "Root config with ID {0,comment:root ID} not found", rootId));
            }
            return root;
        }
        return null;
    }

    /**
     * Linear search over the synthetic roots by exact id.
     */
    private Root findMergedFileSet(String rootId) {
        for (ProjectRoot root : mergedFileSets) {
            if (root.getId().equals(rootId)) {
                return root;
            }
        }
        return null;
    }

    /**
     * True for ".i4j_external_3" or ".i4j_external_3/", which have nothing below the root;
     * ".i4j_external_3/lib" gives false.
     */
    public static boolean isBareExternalRoot(String entryName) {
        String normalizedName = entryName.replace('\\', '/');
        int slashIndex = normalizedName.indexOf('/');
        return entryName.startsWith(".i4j_external_") && (slashIndex == -1 || slashIndex == entryName.length() - 1);
    }

    /**
     * Turns ".i4j_external_<id>/rel" into a readable path: "[file set display name]/", the root
     * location, '/', rel, plus a merged-from note for synthetic roots. Other names come back with
     * '/' separators only.
     */
    public String toExternalDisplayPath(String entryName) {
        String normalizedName = entryName.replace('\\', '/');
        if (normalizedName.startsWith(".i4j_external_")) {
            int slash = normalizedName.indexOf('/');
            if (slash != -1) {
                String idString = normalizedName.substring(".i4j_external_".length(), slash);
                String relPath = normalizedName.substring(slash + 1);

                final Install4JConfig projectConfig = getMediaCompiler().getProjectConfig();
                Root root = projectConfig.getFileSettings().findRoot(idString);
                if (root == null) {
                    root = findMergedFileSetById(idString);
                }
                String dirString = root.getLocation(true).replace('\\', '/');
                String fileSetName = root.getFileset();

                StringBuilder sb = new StringBuilder();
                if (!fileSetName.isEmpty()) {
                    sb.append('[');
                    sb.append(((Install4JConfig) root.getOwner()).getFileSettings().findFileset(fileSetName).getDisplayName(false));
                    sb.append(']');
                    // The slash after the bracket is added only when a location follows. With an
                    // empty location the later check supplies it, so the result is "[Docs]/rel".
                    if (!dirString.isEmpty()) {
                        sb.append("/");
                    }
                }
                sb.append(dirString);
                // Adds a separator only when the location lacks one, so "/opt/app/" and "/opt/app"
                // both give "/opt/app/rel".
                if (!dirString.endsWith("/")) {
                    sb.append('/');
                }
                sb.append(relPath);

                if (root instanceof ProjectRoot) {
                    sb.append(' ');
                    sb.append(CompilerMessages.message("files.mergedFrom.verbose", "[merged from {0,comment:project file name}]", ((ProjectRoot) root).getProject().getFile().getName()));
                }

                return sb.toString();
            }
        }
        return normalizedName;
    }

    public Root findMergedFileSetById(String rootId) {
        for (Root root : mergedFileSets) {
            if (root.getId().equals(rootId)) {
                return root;
            }
        }
        return null;
    }

    /**
     * Returns the live list, so callers see roots added later and can change it.
     */
    public List<ProjectRoot> getMergedFileSets() {
        return mergedFileSets;
    }

    /**
     * Adds each listed child that is not excluded, does not match a pattern and is not a symlink
     * leading out of baseDir. Files go in as files; directories go in through getOrAddDirectory,
     * so one that exists is reused, and are then recursed. Returns the total byte length of the
     * added files, and 0 when the directory cannot be listed.
     */
    private long collectDirectoryEntries(File baseDir, File dir, FileEntry parentEntry, boolean recursive, Collection<String> fileSetPatterns, Collection<File> excludeFiles, Set<FileEntry> result) {
        File[] files = dir.listFiles();
        if (files == null) {
            return 0;
        } else {
            long fileSizes = 0;
            for (File file : files) {
                // Normalized like the exclude paths so the contains check can match.
                File realFile = toRealPathNoFollow(new File(dir, file.getName()));
                if ((excludeFiles == null || !excludeFiles.contains(realFile)) && !PathPatterns.matches(realFile, fileSetPatterns) && !isSymlinkOutside(baseDir, realFile)) {
                    if (!realFile.isDirectory() || !recursive) {
                        result.add(parentEntry.addFile(realFile.getName(), realFile, getUnixPermissions(realFile)));
                        fileSizes += realFile.length();
                    } else {
                        FileEntry childEntry = parentEntry.getOrAddDirectory(realFile.getName(), realFile, getUnixPermissions(realFile));
                        // Directories go into the result too, so assignInclusions can give them a
                        // mount point or uninstall mode.
                        result.add(childEntry);
                        fileSizes += collectDirectoryEntries(baseDir, realFile, childEntry, true, fileSetPatterns, excludeFiles, result);
                    }
                }
            }
            return fileSizes;
        }
    }

    // true for a symbolic link whose target lies outside the base directory
    private boolean isSymlinkOutside(File baseDir, File realFile) {
        // Links are never filtered when unchanged output is skipped or when the variable
        // "dirEntryFollowAllSymlinks" is true.
        boolean followSymlinksAlways = context.isSkipUnchanged() || getMediaCompiler().getBooleanVariable("dirEntryFollowAllSymlinks", false);
        if (followSymlinksAlways) {
            return false;
        }
        Path file = realFile.toPath();
        if (!Files.isSymbolicLink(file)) {
            return false;
        }
        try {
            Path link = Files.readSymbolicLink(file);
            if (link == null) {
                return false;
            }
            if (!link.isAbsolute()) {
                // A relative target is resolved against the link's directory, e.g. /src/lib/x
                // pointing to "../../etc/y" gives /etc/y, which lies outside base /src.
                link = file.getParent().resolve(link);
            }
            // Path.startsWith compares whole name components, so /srcx is not treated as inside
            // /src.
            return !link.toFile().getCanonicalFile().toPath().startsWith(baseDir.getCanonicalFile().toPath());
        } catch (Exception e) {
            // If the link cannot be read or resolved, the entry is kept rather than dropped.
            return false;
        }
    }

    /**
     * Returns null for a null file, on Windows, for a negative mapped value,
     * and when the attributes can't be read. Otherwise the mapped value is written in octal, e.g.
     * 493 becomes "755".
     */
    @Nullable
    public String getUnixPermissions(final @Nullable File file) {
        if (file == null || Util.isWindows()) {
            return null;
        }

        try {
            final Set<PosixFilePermission> permissions = Files.getPosixFilePermissions(file.toPath());
            // The permission set is written in the nine-character form such as "rwxr-xr-x" before
            // LegacyUnixFileSystem maps it to a mode number.
            String s = PosixFilePermissions.toString(permissions);
            int i = LegacyUnixFileSystem.fromJavaTypeMode(s);
            if (i < 0) {
                return null;
            } else {
                return Integer.toOctalString(i);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
