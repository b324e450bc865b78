/*
 * Turns class path and module path entries into JAR list paths by finding them in the compiled
 * distribution tree instead of on disk. The constructor fixes the roots to search: the compiler's
 * cache entry first, then each of its direct child directories whose name starts with ".i4j_". The
 * inherited build call dispatches each configured entry to one of the three add hooks. Each hook
 * looks up the entry's relative location under every root and adds what it finds to the visible
 * class path. collect then copies only the path of each resulting class path entry into a new
 * JarEntry.
 */
package com.install4j.compiler.bundle;

import com.welneria.internal.classpath.ArchivePathEntry;
import com.welneria.internal.classpath.ClassFileItem;
import com.welneria.internal.classpath.ClassPath;
import com.welneria.internal.classpath.ClassPathEntry;
import com.welneria.internal.jar.JarEntry;
import com.welneria.internal.jar.JarList;
import com.install4j.compiler.AbstractInstallerCompiler;
import com.install4j.core.project.classpath.ClassPathBuilder;
import com.install4j.launcher2.ArtifactMode;
import com.install4j.launcher2.ProjectNode;
import com.install4j.settings.config.ClasspathContainer;
import com.install4j.settings.config.LocationEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class InstallerFileCollector extends ClassPathBuilder {
    private AbstractInstallerCompiler compiler;
    /**
     * Roots searched by every add hook, in the order the constructor adds them; a location found
     * under several roots yields one class path entry per root.
     */
    private List<FileEntry> entries = new ArrayList<>();

    public InstallerFileCollector(AbstractInstallerCompiler compiler) {
        this.compiler = compiler;
        entries.add(compiler.getCache());
        for (FileEntry child : compiler.getCache().getChildren()) {
            if (child.isDirectory() && child.getName().startsWith(".i4j_")) {
                entries.add(child);
            }
        }
    }

    /**
     * Adds the files that the class path or module path entries resolve to in the compiled file
     * tree to the JAR list.
     */
    public void collect(ArtifactMode artifactMode, List<ProjectNode> entries, JarList jarList) {
        // Inside this method `entries` is the parameter, not the field. The ClassPath is closed
        // when the loop ends, so only the copied path strings outlive it.
        try (ClassPath classPath = build(artifactMode, entries)) {
            for (ClassPathEntry classPathEntry : classPath.getEntries()) {
                JarEntry jarEntry = new JarEntry();
                jarEntry.setPath(classPathEntry.getPath());
                jarList.add(jarEntry);
            }
        }
    }

    /**
     * The location of the entry in the distribution tree, relative to a searched root.
     */
    private static String getRelativePath(LocationEntry locationEntry) {
        return locationEntry.getLocation(true).replace('\\', '/');
    }

    @Override
    protected void addArchiveEntry(ClasspathContainer.ArchiveEntry archiveEntry, ClassPath visible) {
        for (FileEntry entry : entries) {
            entry = entry.getEntry(getRelativePath(archiveEntry));
            // A match that is a directory is ignored here, because archive entries must name a
            // single file.
            if (entry != null && entry.isFile()) {
                ArchivePathEntry file = new ArchivePathEntry();
                file.setPath(resolveFilePath(entry));
                visible.add(file);
            }
        }
    }

    @Override
    protected void addDirectoryEntry(ClasspathContainer.DirectoryEntry directoryEntry, ClassPath visible) {
        for (FileEntry entry : entries) {
            entry = entry.getEntry(getRelativePath(directoryEntry));
            // Only a directory match counts; its class files are gathered recursively rather than
            // adding the directory itself.
            if (entry != null && entry.isDirectory()) {
                addClassFiles(entry, visible);
            }

        }
    }

    @Override
    protected void addArchiveDirectoryEntry(ClasspathContainer.ScanDirectoryEntry classPathEntry, ClassPath visible) {
        for (FileEntry root : entries) {
            root = root.getEntry(getRelativePath(classPathEntry));
            if (root != null) {
                // Only direct children are scanned, so archives in nested subdirectories are not
                // picked up.
                for (FileEntry entry : root.getChildren()) {
                    // Locale.ROOT keeps the lowercasing independent of the default locale, so
                    // "APP.JAR" still matches ".jar".
                    String lcName = entry.getName().toLowerCase(Locale.ROOT);
                    if (entry.isFile() && (lcName.endsWith(".jar") || lcName.endsWith(".zip"))) {
                        ArchivePathEntry file = new ArchivePathEntry();
                        file.setPath(resolveFilePath(entry));
                        visible.add(file);
                    }
                }
            }
        }
    }

    /**
     * Walks the whole subtree depth first and adds every file ending in ".class". That test is
     * case sensitive, unlike the archive scan. These paths come straight from each entry's own
     * file and do not go through the compiler's file map.
     */
    private void addClassFiles(FileEntry entry, ClassPath visible) {
        for (FileEntry child : entry.getChildren()) {
            if (child.isDirectory()) {
                addClassFiles(child, visible);
            } else {
                if (child.getFile().getName().endsWith(".class")) {
                    ClassFileItem file = new ClassFileItem();
                    file.setPath(child.getFile().getAbsolutePath());
                    visible.add(file);
                }
            }
        }
    }

    /**
     * Prefers the file the compiler has mapped to this tree entry and falls back to the entry's
     * own file when the map has none.
     */
    private String resolveFilePath(FileEntry entry) {
        File file = compiler.getFileMap().get(entry);
        String path;
        if (file != null) {
            path = file.getAbsolutePath();
        } else {
            path = entry.getFile().getAbsolutePath();
        }
        return path;
    }
}
