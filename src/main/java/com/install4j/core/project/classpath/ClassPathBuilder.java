package com.install4j.core.project.classpath;

import com.welneria.internal.classpath.ClassPath;
import com.install4j.launcher.model.classpath.ArtifactProvider;
import com.install4j.launcher2.ArtifactMode;
import com.install4j.launcher2.ProjectNode;
import com.install4j.settings.config.ClasspathContainer;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Turns configured class path or module path entries into a searchable class path. Each archive,
 * directory and archive-directory entry is handed to its add method in list order; entry types
 * that have no files of their own (environment and compiler variables) are skipped.
 */
public abstract class ClassPathBuilder implements ArtifactProvider {

    @NotNull
    @Override
    public ClassPath select(@NotNull ArtifactMode artifactMode, @NotNull List<? extends ProjectNode> entries) {
        return build(artifactMode, new ArrayList<>(entries));
    }

    public ClassPath build(ArtifactMode artifactMode, List<ProjectNode> includedNodes) {
        ClassPath classPath = new ClassPath();
        for (ProjectNode node : includedNodes) {
            if (node instanceof ClasspathContainer.ArchiveEntry archiveEntry) {
                addArchiveEntry(archiveEntry, classPath);
            } else if (node instanceof ClasspathContainer.DirectoryEntry directoryEntry) {
                addDirectoryEntry(directoryEntry, classPath);
            } else if (node instanceof ClasspathContainer.ScanDirectoryEntry scanDirectoryEntry) {
                addArchiveDirectoryEntry(scanDirectoryEntry, classPath);
            }
        }
        return classPath;
    }

    protected abstract void addArchiveEntry(ClasspathContainer.ArchiveEntry entry, ClassPath classPath);

    protected abstract void addDirectoryEntry(ClasspathContainer.DirectoryEntry entry, ClassPath classPath);

    /**
     * The archives directly inside the directory of the entry.
     */
    protected abstract void addArchiveDirectoryEntry(ClasspathContainer.ScanDirectoryEntry entry, ClassPath classPath);
}
