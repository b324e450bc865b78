package com.install4j.compiler.bundle;

import com.install4j.compiler.AbstractInstallerCompiler;
import com.install4j.config.files.FileUninstallMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One node of the distribution tree that the compiler builds for a media file. A node is either a
 * directory or a file that is taken from a source file on the build host. Paths are relative to
 * the root of the tree, and "/" or "\" may be used as separators when looking up or adding
 * entries.
 * <p>
 * A node can carry the project entry it was collected from (its source), which holds the
 * overwrite and uninstall policy, and attributes such as an explicit Unix mode.
 */
public class FileEntry {

    /**
     * A project-side entry that describes how a file in the tree is installed.
     */
    public interface Source {
    }

    /**
     * Extra installation data attached to a node with setContent.
     */
    public interface Attributes {
    }

    /**
     * Attributes that carry an octal Unix mode such as "755".
     */
    public interface ModeAttributes extends Attributes {
        String getMode();
    }

    /**
     * The mode of a file, e.g. for a launcher executable.
     */
    public static class Permissions implements ModeAttributes {
        private final String mode;

        public Permissions(String mode) {
            this.mode = mode;
        }

        @Override
        public String getMode() {
            return mode;
        }
    }

    /**
     * The mode of a directory that anchors entries, such as a mount point or a subdirectory.
     */
    public static class Location implements ModeAttributes {
        private final String mode;

        public Location(String mode) {
            this.mode = mode;
        }

        @Override
        public String getMode() {
            return mode;
        }
    }

    /**
     * A directory location with its own uninstall mode.
     */
    public static class Uninstall extends Location {
        private final FileUninstallMode uninstallMode;

        public Uninstall(String mode, FileUninstallMode uninstallMode) {
            super(mode);
            this.uninstallMode = uninstallMode;
        }

        public FileUninstallMode getUninstallMode() {
            return uninstallMode;
        }
    }

    private final String name;
    private final boolean directory;
    private final Map<String, FileEntry> children = new LinkedHashMap<>();
    @Nullable
    private FileEntry parent;
    @Nullable
    private File file;
    @Nullable
    private String fileMode;
    @Nullable
    private Source source;
    @Nullable
    private Attributes attributes;
    @Nullable
    private String referencePath;

    private FileEntry(@Nullable FileEntry parent, String name, boolean directory, @Nullable File file, @Nullable String fileMode) {
        this.parent = parent;
        this.name = name;
        this.directory = directory;
        this.file = file;
        this.fileMode = fileMode;
    }

    /**
     * Creates the empty root directory of the distribution tree of a compiler.
     */
    @NotNull
    public static FileEntry createRoot(AbstractInstallerCompiler compiler) {
        return new FileEntry(null, "", true, null, null);
    }

    public String getName() {
        return name;
    }

    @Nullable
    public FileEntry getParent() {
        return parent;
    }

    public boolean isDirectory() {
        return directory;
    }

    public boolean isFile() {
        return !directory;
    }

    /**
     * The source file on the build host. For directories this is the directory that was scanned,
     * or null for directories that only exist in the tree.
     */
    @Nullable
    public File getFile() {
        return file;
    }

    public void setFile(@Nullable File file) {
        this.file = file;
    }

    public boolean exists() {
        return file != null && file.exists();
    }

    /**
     * The length of the source file in bytes, 0 for directories and entries without a file.
     */
    public long getSize() {
        return directory || file == null ? 0 : file.length();
    }

    /**
     * The original Unix mode of the source file, or null if it could not be read.
     */
    @Nullable
    public String getFileMode() {
        return fileMode;
    }

    @Nullable
    public Source getSource() {
        return source;
    }

    public void setSource(@Nullable Source source) {
        this.source = source;
    }

    @Nullable
    public Attributes getAttributes() {
        return attributes;
    }

    public void setContent(@Nullable Attributes attributes) {
        this.attributes = attributes;
    }

    /**
     * The path relative to the root with "/" as separator, e.g. "lib/app.jar". The root has the
     * empty path.
     */
    public String getPath() {
        return getPathWithSeparator('/');
    }

    public String getPathWithSeparator(char separator) {
        if (parent == null) {
            return "";
        }
        String parentPath = parent.getPathWithSeparator(separator);
        return parentPath.isEmpty() ? name : parentPath + separator + name;
    }

    /**
     * The path under which the entry is stored in the content archives, with "\" as separator.
     */
    public String getArchivePath() {
        return getPathWithSeparator('\\');
    }

    /**
     * An entry is included while it is still attached to the tree, i.e. it has not been removed
     * itself or with one of its parent directories.
     */
    public boolean isIncluded() {
        FileEntry entry = this;
        while (entry.parent != null) {
            if (entry.parent.children.get(entry.name) != entry) {
                return false;
            }
            entry = entry.parent;
        }
        return entry.directory && entry.name.isEmpty();
    }

    public boolean isExcluded() {
        return !isIncluded();
    }

    /**
     * The direct children in the order they were added. The list is a copy, so entries can be
     * removed while iterating over it.
     */
    @NotNull
    public List<FileEntry> getChildren() {
        return new ArrayList<>(children.values());
    }

    /**
     * Returns the entry at the given relative path, or null if there is none. The empty path
     * gives this entry.
     */
    @Nullable
    public FileEntry getEntry(String path) {
        FileEntry current = this;
        for (String segment : splitPath(path)) {
            current = current.children.get(segment);
            if (current == null) {
                return null;
            }
        }
        return current;
    }

    /**
     * Whether the file is the same as in the reference installation, so that the media file only
     * refers to it instead of containing it.
     */
    public boolean isUnchanged() {
        return referencePath != null;
    }

    /**
     * The path of the file in the reference installation, or null if the file has changed.
     */
    @Nullable
    public String getReferencePath() {
        return referencePath;
    }

    /**
     * Marks the file as unchanged with respect to the file at the given path of the reference
     * installation; null marks it as changed.
     */
    public void setUnchanged(@Nullable String referencePath) {
        this.referencePath = referencePath;
    }

    /**
     * Detaches this entry and everything below it from the tree. The entry keeps its parent, and
     * with it its path, so {@link #isIncluded()} tells that it was removed.
     */
    public void remove() {
        if (parent != null && parent.children.get(name) == this) {
            parent.children.remove(name);
        }
    }

    /**
     * Returns the directory at the given relative path, creating missing directories on the way.
     * The empty path gives this entry.
     */
    @NotNull
    public FileEntry addDirectory(String path) {
        FileEntry current = this;
        for (String segment : splitPath(path)) {
            current = current.getOrAddDirectory(segment, null, null);
        }
        return current;
    }

    /**
     * Returns the child directory with the given name, or adds it for the given source directory
     * and mode. An existing directory that has no source directory yet takes the given one. A file
     * of the same name is replaced.
     */
    @NotNull
    public FileEntry getOrAddDirectory(String name, @Nullable File dir, @Nullable String mode) {
        FileEntry existing = children.get(name);
        if (existing != null && existing.directory) {
            if (existing.file == null) {
                existing.file = dir;
                existing.fileMode = mode;
            }
            return existing;
        }
        FileEntry entry = new FileEntry(this, name, true, dir, mode);
        children.put(name, entry);
        return entry;
    }

    @NotNull
    public FileEntry addFile(String path, File file) {
        return addFile(path, file, null, true);
    }

    @NotNull
    public FileEntry addFile(String path, File file, @Nullable String mode) {
        return addFile(path, file, mode, true);
    }

    /**
     * Adds a file at the given relative path, creating missing parent directories. If a file
     * already exists there, it is kept unchanged unless replace is set, in which case it takes the
     * new source file and mode but keeps its source entry and attributes. A directory at that path
     * is replaced by the file.
     */
    @NotNull
    public FileEntry addFile(String path, File file, @Nullable String mode, boolean replace) {
        List<String> segments = splitPath(path);
        FileEntry dir = this;
        for (String segment : segments.subList(0, segments.size() - 1)) {
            dir = dir.getOrAddDirectory(segment, null, null);
        }
        String fileName = segments.get(segments.size() - 1);
        FileEntry existing = dir.children.get(fileName);
        if (existing != null && !existing.directory) {
            if (replace) {
                existing.file = file;
                existing.fileMode = mode;
            }
            return existing;
        }
        if (existing != null) {
            existing.parent = null;
        }
        FileEntry entry = new FileEntry(dir, fileName, false, file, mode);
        dir.children.put(fileName, entry);
        return entry;
    }

    /**
     * Like addFile, but without a given mode the file gets the executable mode "755".
     */
    @NotNull
    public FileEntry addExecutableFile(String path, File file, @Nullable String mode, boolean replace) {
        return addFile(path, file, mode != null ? mode : "755", replace);
    }

    private static List<String> splitPath(String path) {
        List<String> segments = new ArrayList<>();
        for (String segment : path.split("[/\\\\]")) {
            if (!segment.isEmpty() && !segment.equals(".")) {
                segments.add(segment);
            }
        }
        return segments;
    }

    @Override
    public String toString() {
        return getPath();
    }
}
