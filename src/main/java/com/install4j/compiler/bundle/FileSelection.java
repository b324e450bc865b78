package com.install4j.compiler.bundle;

import com.install4j.compiler.AbstractInstallerCompiler;
import com.install4j.config.Install4JConfig;
import com.install4j.config.components.ComponentEntry;
import com.install4j.config.components.FileComponent;
import com.install4j.config.files.FileSelectionEntry;
import com.install4j.config.files.Root;
import com.install4j.log.compile.BundleException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The files of a media file and the installation components they belong to. {@link #collect()}
 * fills the compiler's file tree from the distribution tree and numbers the components by their
 * position in the project's flat component list, starting at 1. Files that belong to no component,
 * to components that the media file excludes, or that the build generated get the id 0, so they
 * are always installed. Each distinct set of ids becomes one content archive.
 */
public class FileSelection {
    private static final Integer BASE_ID = 0;

    private final AbstractInstallerCompiler compiler;
    private final Set<File> generatedFiles;
    private final Map<String, Set<Integer>> componentIds = new HashMap<>();
    private final Map<String, Long> fileSizes = new HashMap<>();

    /**
     * The VM options files and variables of the media file's launchers do not change which files are
     * selected.
     */
    public FileSelection(AbstractInstallerCompiler compiler, List<String> vmOptionsFiles, Set<File> generatedFiles, Map<String, String> variables) {
        this.compiler = compiler;
        this.generatedFiles = generatedFiles;
    }

    public void collect() throws IOException, BundleException {
        FileEntry root = compiler.getCache();
        compiler.getFileCollector().collectFiles(root);
        compiler.addEmbeddedSboms(root);

        Install4JConfig project = compiler.getConfigContext().getProjectConfig();
        List<FileComponent> components = new ArrayList<>();
        List<Integer> ids = new ArrayList<>();
        List<ComponentEntry> flatComponents = project.getFileSettings().getFlatComponents();
        for (int i = 0; i < flatComponents.size(); i++) {
            if (flatComponents.get(i) instanceof FileComponent component && !compiler.getOwner().getExcludedComponentIds().contains(component.getId())) {
                components.add(component);
                ids.add(i + 1);
            }
        }
        assignComponents(root, project, components, ids);
    }

    private void assignComponents(FileEntry parent, Install4JConfig project, List<FileComponent> components, List<Integer> ids) {
        for (FileEntry entry : parent.getChildren()) {
            if (entry.isDirectory()) {
                assignComponents(entry, project, components, ids);
            } else {
                String path = entry.getPath();
                Set<Integer> entryIds = new TreeSet<>();
                if (entry.getFile() == null || !generatedFiles.contains(entry.getFile())) {
                    for (int i = 0; i < components.size(); i++) {
                        if (isIncluded(path, components.get(i), project)) {
                            entryIds.add(ids.get(i));
                        }
                    }
                }
                if (entryIds.isEmpty()) {
                    entryIds.add(BASE_ID);
                }
                componentIds.put(path, entryIds);
                fileSizes.put(path, entry.getSize());
            }
        }
    }

    /**
     * Include entries have the forms of the media file excludes: a path below the root, the bare
     * ".i4j_fileset_" for everything outside external roots, or ".i4j_fileset_<name>" for the
     * external roots of a file set.
     */
    private boolean isIncluded(String path, FileComponent component, Install4JConfig project) {
        if (component.getIncludes().isAll()) {
            return true;
        }
        for (FileSelectionEntry include : component.getIncludes().getEntries()) {
            String includePath = include.getPath(true).replace('\\', '/');
            if (includePath.equals(".i4j_fileset_")) {
                if (!path.startsWith(".i4j_external_") && !path.startsWith(".install4j")) {
                    return true;
                }
            } else if (includePath.startsWith(".i4j_fileset_")) {
                String fileSetName = includePath.substring(".i4j_fileset_".length());
                for (Root root : project.getFileSettings().getRoots()) {
                    if (fileSetName.equals(root.getFileset()) && isBelow(path, ".i4j_external_" + root.getId())) {
                        return true;
                    }
                }
            } else if (isBelow(path, includePath)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isBelow(String path, String dir) {
        return path.equals(dir) || path.startsWith(dir.endsWith("/") ? dir : dir + "/");
    }

    /**
     * The component ids of the entry at the given path of the file tree, or null for a path that
     * is not in the tree. A file that the build added after the collection, like a launcher,
     * belongs to no component; a directory has the ids of everything below it.
     */
    public Set<Integer> getComponentIds(String path) {
        Set<Integer> ids = componentIds.get(path);
        if (ids == null) {
            FileEntry entry = compiler.getCache().getEntry(path);
            if (entry == null) {
                return null;
            }
            ids = new TreeSet<>();
            if (entry.isDirectory()) {
                for (FileEntry child : entry.getChildren()) {
                    ids.addAll(getComponentIds(child.getPath()));
                }
            }
            if (ids.isEmpty()) {
                ids.add(BASE_ID);
            }
        }
        return Collections.unmodifiableSet(ids);
    }

    /**
     * The entry takes the place of the collected file at the given path, e.g. the link file that
     * stands for an archive which the installer takes from its custom code, and belongs to the
     * same components.
     */
    public void replace(String path, FileEntry entry) {
        Set<Integer> ids = componentIds.remove(path);
        fileSizes.remove(path);
        if (ids != null) {
            componentIds.put(entry.getPath(), ids);
            fileSizes.put(entry.getPath(), entry.getSize());
        }
    }

    /**
     * The total size in bytes of the files whose component ids are exactly the given set.
     */
    public long getContentSize(Set<Integer> components) {
        long size = 0;
        for (Map.Entry<String, Set<Integer>> entry : componentIds.entrySet()) {
            if (entry.getValue().equals(components)) {
                size += fileSizes.get(entry.getKey());
            }
        }
        return size;
    }
}
