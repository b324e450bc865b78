/*
 * Resolves classpath container entries against a filtered copy of the project's distribution file
 * tree rather than against the disk. build first reloads that copy when the distribution step's
 * tree has a newer modification stamp, then hands off to the inherited build. Each add hook looks
 * up the entry's location with findNode and drops the entry without a trace when no node matches.
 * Archive entries end up as resolved file paths via BundleLocator, while directory entries keep
 * the tree node itself plus a resolved base directory. All lookups share the one FileTreeModel and
 * its last-load stamp.
 */
package com.install4j.config.launcher;

import com.welneria.internal.classpath.ArchivePathEntry;
import com.welneria.internal.classpath.ClassPath;
import com.welneria.internal.classpath.DirectoryPathEntry;
import com.install4j.build.ProjectFrame;
import com.install4j.ui.files.DistributionTreeStep;
import com.install4j.files.editor.FileSetTree;
import com.install4j.definition.tree.FolderNode;
import com.install4j.filetree.swing.FileSetNode;
import com.install4j.filetree.swing.FileTreeModel;
import com.install4j.filetree.swing.FileTreeNode;
import com.install4j.launcher2.ArtifactMode;
import com.install4j.launcher2.ProjectNode;
import com.install4j.core.project.classpath.ClassPathBuilder;
import com.install4j.settings.config.ClasspathContainer.ArchiveEntry;
import com.install4j.settings.config.ClasspathContainer.DirectoryEntry;
import com.install4j.settings.config.ClasspathContainer.ScanDirectoryEntry;
import com.install4j.log.compile.BundleLocator;
import com.install4j.runtime.filechooser.MultiFileFilter;

import java.io.File;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

import javax.swing.filechooser.FileFilter;

import org.jetbrains.annotations.Nullable;

public class BundleFileAssociationScanner extends ClassPathBuilder {
    /**
     * The tree copy is loaded through a filter built from these extensions, so other files never
     * appear in it.
     */
    private static final String[] archiveExtensions = new String[] {"class", "jar", "zip"};

    private ProjectFrame project;
    private FileTreeModel fileTree;
    private Supplier<String> defaultDirSupplier;
    /**
     * Starting at the smallest long makes the first refreshTree load the tree for any real stamp.
     */
    private long lastModelStamp = Long.MIN_VALUE;
    private FileFilter fileFilter;

    public BundleFileAssociationScanner(ProjectFrame project, Supplier<String> defaultDirSupplier) {
        this.project = project;
        // The model stays empty until refreshTree loads it from the distribution tree.
        this.fileTree = new FileTreeModel(project, null, true, false);
        this.defaultDirSupplier = defaultDirSupplier;
        this.fileFilter = new MultiFileFilter(archiveExtensions, "");
    }

    @Override
    public ClassPath build(ArtifactMode artifactMode, List<ProjectNode> includedNodes) {
        // The tree is refreshed before delegating so any lookup during this build sees the current
        // distribution tree.
        refreshTree();
        return super.build(artifactMode, includedNodes);
    }

    @Override
    protected void addArchiveEntry(ArchiveEntry entry, ClassPath manager) {
        // A location with no matching node adds nothing to the classpath.
        FileTreeNode node = findNode(new File(entry.getLocation(false)));
        if (node != null) {
            ArchivePathEntry referenceEntry = new ArchivePathEntry();
            // The classpath gets the resolved path of the node's file, not the entry's own
            // location text.
            File archiveFile = BundleLocator.resolveFile(node.getFile().getPath(), project.getConfig());
            referenceEntry.setPath(archiveFile.getPath());
            manager.add(referenceEntry);
        }
    }

    @Override
    protected void addDirectoryEntry(DirectoryEntry entry, ClassPath manager) {
        FileTreeNode node = findNode(new File(entry.getLocation(false)));
        if (node != null) {
            DirectoryPathEntry referenceEntry = new DirectoryPathEntry();
            // A directory entry keeps the node itself, with its base directory resolved from "."
            // in the project configuration.
            referenceEntry.setNode(node);
            referenceEntry.setBaseDir(BundleLocator.resolveFile(".", project.getConfig()));
            manager.add(referenceEntry);
        }
    }

    @Override
    protected void addArchiveDirectoryEntry(ScanDirectoryEntry entry, ClassPath manager) {
        FileTreeNode node = findNode(new File(entry.getLocation(false)));
        if (node != null) {
            // Only direct children are scanned, not nested folders.
            int count = node.getChildCount();
            for (int i = 0; i < count; i++) {
                FileTreeNode childNode = (FileTreeNode) node.getChildAt(i);
                File childFile = childNode.getFile();
                // Locale.ROOT keeps the match locale-independent, so "LIB.JAR" qualifies while
                // "a.class" does not, even though the tree filter lets class files in.
                String lowerCase = childFile.getName().toLowerCase(Locale.ROOT);
                if (!childFile.isDirectory() && (lowerCase.endsWith(".jar") || lowerCase.endsWith(".zip"))) {
                    ArchivePathEntry referenceEntry = new ArchivePathEntry();
                    File prefixedFile = BundleLocator.resolveFile(childFile.getPath(), project.getConfig());
                    referenceEntry.setPath(prefixedFile.getPath());
                    manager.add(referenceEntry);
                }
            }
        }
    }

    private FileTreeNode findNode(File file) {
        FileTreeNode root = (FileTreeNode) fileTree.getRoot();
        // "." maps to the first child of the root's first child, so at least one file set with a
        // top node must exist or getChildAt throws.
        if (file.getPath().equals(".")) {
            return (FileTreeNode) root.getChildAt(0).getChildAt(0);
        }
        // Fallback order: path from the root, then the default file set, then the set named ""
        // (skipped when the default already is ""), then the first hit in any set. For example,
        // "lib/a.jar" with default "main" tries the root, then "main", then "", then every set.
        FileTreeNode node = descend(file, root);
        String defaultDir = defaultDirSupplier.get();
        if (node == null)
            node = findNodeByName(file, defaultDir);
        if (node == null && !defaultDir.isEmpty())
            node = findNodeByName(file, "");
        if (node == null)
            node = findNodeByName(file, null);
        return node;
    }

    // A null file set name searches all file sets; otherwise only the matching one is searched.
    private FileTreeNode findNodeByName(File relFile, @Nullable String defaultDir) {
        Enumeration enumeration = ((FileTreeNode) fileTree.getRoot()).children();
        while (enumeration.hasMoreElements()) {
            Object obj = enumeration.nextElement();
            if (obj instanceof FileSetNode fileSetNode) {
                // With a named set, descent starts at the set's first child, and the loop stops
                // after the first set with that name even when nothing is found there, so later
                // duplicates are never searched.
                if (defaultDir == null || fileSetNode.getFilesetName().equals(defaultDir)) {
                    FileTreeNode result = descend(relFile, (FileTreeNode) fileSetNode.getChildAt(0));
                    if (result != null)
                        return result;
                    if (defaultDir != null)
                        break;
                }
            }
        }
        return null;
    }

    private FileTreeNode descend(File relFile, FileTreeNode startNode) {
        FileTreeNode node = startNode;
        // An empty path leaves startNode as the result; the first missing part yields null.
        for (String part : DirectoryPathEntry.splitPath(relFile)) {
            node = (FileTreeNode) DirectoryPathEntry.findChild(node, part);
            if (node == null) {
                break;
            }
        }
        return node;
    }

    private void refreshTree() {
        FileSetTree tree = project.getStep(DistributionTreeStep.class).getFileTree();
        long fileTreeStamp = tree.getLastModified();
        // The reload happens only when the stamp strictly increased, so an equal stamp keeps the
        // existing copy.
        if (lastModelStamp < fileTreeStamp) {
            FolderNode root = (FolderNode) tree.getTreeModel().getRoot();
            // The filter must be set before loadTree for it to apply to the loaded nodes.
            fileTree.setFileFilter(fileFilter);
            fileTree.loadTree(root, false, null, true);
            lastModelStamp = fileTreeStamp;
        }
    }
}
