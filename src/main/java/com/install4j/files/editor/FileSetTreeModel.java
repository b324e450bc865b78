/*
 * Converts between the project's file settings and the tree in both directions: readConfig
 * rebuilds every node from file sets, roots, mount points and entries, and synchronizeConfig
 * clears the settings and writes them back by walking the tree. Both directions link roots to file
 * sets, mount points to roots and entries to mount points through string ids, where "" stands for
 * the default file set and its installation directory. createNode and getDefaultNodeName supply
 * the nodes and names for items the user adds.
 */
package com.install4j.files.editor;

import com.install4j.build.Messages2;
import com.install4j.config.FileSettings;
import com.install4j.config.Install4JConfig;
import com.install4j.config.files.BaseFileEntry;
import com.install4j.config.files.DirectoryEntry;
import com.install4j.config.files.FileEntry;
import com.install4j.config.files.FileSet;
import com.install4j.config.files.MountPoint;
import com.install4j.config.files.Root;
import com.install4j.config.files.VariableEntry;
import com.install4j.definition.tree.ConfigTreeModel;
import com.install4j.definition.tree.DefinitionNode;
import com.install4j.definition.tree.FolderNode;
import com.install4j.filenodes.config.BaseFileNode;
import com.install4j.filenodes.config.CompilerVariableEdit;
import com.install4j.filenodes.config.ConfigDirectoryNode;
import com.install4j.filenodes.config.ConfigFileNode;
import com.install4j.filenodes.config.ConfigNodeEdit;
import com.install4j.filenodes.config.DefaultFileSetNode;
import com.install4j.filenodes.config.DirectoryEdit;
import com.install4j.filenodes.config.FileEdit;
import com.install4j.filenodes.config.InstallDirNode;
import com.install4j.filenodes.config.PermissionNode;
import com.install4j.filenodes.config.RootDirectoryNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps the file settings to the distribution tree and back. Below the tree root there is the
 * default file set and one node per file set. The first child of a file set node is its
 * installation directory (the root without a location, for the default file set no root at all),
 * followed by further installation roots. Folders are the mount points of a root, with the path
 * as location, and entries hang below the folder of their mount point.
 */
public class FileSetTreeModel extends ConfigTreeModel {
    /**
     * Joins folder names into the mount point locations that synchronizeFolder writes.
     */
    private static final String SEPARATOR = "/";

    public FileSetTreeModel(FileSetTree tree) {
        super(tree);
    }

    private Install4JConfig getProject() {
        return getDefinitionTree().getFrame().getConfig();
    }

    private FileSettings getFileSettings() {
        return getProject().getFileSettings();
    }

    @Override
    public void readConfig() {
        FolderNode rootNode = getRootNode();
        // Clearing first makes readConfig a full rebuild, so calling it again does not duplicate
        // nodes.
        rootNode.removeAllChildren();
        FileSettings fileSettings = getFileSettings();

        Map<String, BaseFileNode> fileSetNodes = new HashMap<>();
        DefaultFileSetNode defaultFileSetNode = new DefaultFileSetNode();
        rootNode.add(defaultFileSetNode);
        InstallDirNode installDirNode = new InstallDirNode();
        defaultFileSetNode.add(installDirNode);
        // The default file set is registered under the empty id, so roots whose file set id is ""
        // hang below it.
        fileSetNodes.put("", defaultFileSetNode);
        for (FileSet fileSet : fileSettings.getFilesets()) {
            ConfigFileNode fileSetNode = new ConfigFileNode(fileSet);
            rootNode.add(fileSetNode);
            fileSetNodes.put(fileSet.getId(), fileSetNode);
        }

        Map<String, FolderNode> rootNodes = new HashMap<>();
        // The empty root id maps to the default installation directory, the counterpart of the ""
        // root id that synchronizeConfig writes for folders that are not roots.
        rootNodes.put("", installDirNode);
        for (Root root : fileSettings.getRoots()) {
            BaseFileNode fileSetNode = fileSetNodes.get(root.getFileset());
            // A root that names an unknown file set gets no node; because synchronizeConfig clears
            // all settings, it is also gone after the next write-back.
            if (fileSetNode == null) {
                continue;
            }
            // A root without a location becomes the installation directory at position 0 only for
            // a ConfigFileNode whose first child is not yet an InstallDirNode. Every other root is
            // appended as a ConfigDirectoryNode.
            if (fileSetNode instanceof ConfigFileNode && root.getLocation(false).isEmpty() && !hasInstallDir(fileSetNode)) {
                RootDirectoryNode node = new RootDirectoryNode(root);
                fileSetNode.insert(node, 0);
                rootNodes.put(root.getId(), node);
            } else {
                ConfigDirectoryNode node = new ConfigDirectoryNode(root);
                fileSetNode.add(node);
                rootNodes.put(root.getId(), node);
            }
        }
        // A file set without a location-less root gets a fresh one here. The cast holds because
        // the default file set node keeps the InstallDirNode added first at index 0, and only
        // ConfigFileNodes receive inserts at position 0.
        for (BaseFileNode fileSetNode : fileSetNodes.values()) {
            if (!hasInstallDir(fileSetNode)) {
                fileSetNode.insert(createInstallDir(((ConfigFileNode) fileSetNode).getConfig()), 0);
            }
        }

        Map<String, FolderNode> mountPointNodes = new HashMap<>();
        for (MountPoint mountPoint : fileSettings.getMountPoints()) {
            FolderNode node = rootNodes.get(mountPoint.getRootId());
            // Mount points of roots that have no node are skipped, and so are their entries.
            if (node == null) {
                continue;
            }
            // Mount points with the same root and location end up at the same folder node, because
            // getFolder reuses existing child folders.
            FolderNode folder = getFolder(node, mountPoint.getLocation(false));
            // The mount point's override flag and mode are kept only when the folder is a
            // PermissionNode.
            if (folder instanceof PermissionNode permissionNode) {
                permissionNode.setExecutable(mountPoint.isOverrideMode());
                permissionNode.setPermissions(mountPoint.getMode());
            }
            mountPointNodes.put(mountPoint.getId(), folder);
        }
        for (BaseFileEntry entry : fileSettings.getEntries(false)) {
            // An entry with an empty mount point id goes into the default installation directory.
            // An entry whose mount point has no folder is dropped.
            FolderNode folder = mountPointNodes.get(entry.getMountPoint());
            if (folder == null && entry.getMountPoint().isEmpty()) {
                folder = installDirNode;
            }
            if (folder != null) {
                folder.add(createEntryNode(entry));
            }
        }
        // Listeners get one structure change for the root, and then the whole tree is expanded.
        nodeStructureChanged(rootNode);
        expandAll();
    }

    private static boolean hasInstallDir(BaseFileNode fileSetNode) {
        // Only the first child is checked, so an InstallDirNode at a later position does not
        // count.
        return fileSetNode.getChildCount() > 0 && fileSetNode.getChildAt(0) instanceof InstallDirNode;
    }

    /**
     * The new Root is not added to the file settings here; it enters them only when
     * synchronizeConfig writes the tree back.
     */
    private RootDirectoryNode createInstallDir(FileSet fileSet) {
        Root root = new Root(getProject());
        root.setFileset(fileSet.getId());
        return new RootDirectoryNode(root);
    }

    /**
     * The folder for the location below the node of a root, with the folders that are missing
     * added. An empty location is the root itself.
     */
    private static FolderNode getFolder(FolderNode rootNode, String location) {
        FolderNode folder = rootNode;
        // The location is split on both "/" and "\", and empty names from leading or doubled
        // separators are skipped. For example, "lib//ext" yields the folders "lib" and then "ext".
        for (String name : location.split("[/\\\\]")) {
            if (name.isEmpty()) {
                continue;
            }
            FolderNode child = null;
            for (int i = 0; i < folder.getChildCount(); i++) {
                // Installation directory nodes are excluded from the name match, so a folder is
                // never merged into one.
                if (folder.getChildAt(i) instanceof PermissionNode node && !(node instanceof InstallDirNode) && name.equals(node.getName())) {
                    child = node;
                    break;
                }
            }
            if (child == null) {
                child = new PermissionNode(name);
                folder.add(child);
            }
            folder = child;
        }
        return folder;
    }

    private static ConfigNodeEdit createEntryNode(BaseFileEntry entry) {
        if (entry instanceof VariableEntry variableEntry) {
            return new CompilerVariableEdit(variableEntry);
        } else if (entry instanceof DirectoryEntry directoryEntry) {
            return new DirectoryEdit(directoryEntry);
        } else {
            // Anything that is neither a variable entry nor a directory entry is cast to
            // FileEntry.
            return new FileEdit((FileEntry) entry);
        }
    }

    @Override
    public void synchronizeConfig() {
        FileSettings fileSettings = getFileSettings();
        // The old mount points are copied before clearAll so that synchronizeFolder can find and
        // reuse them, which keeps their IDs stable.
        List<MountPoint> oldMountPoints = new ArrayList<>(fileSettings.getMountPoints());
        fileSettings.clearAll();
        FolderNode rootNode = getRootNode();
        for (int i = 0; i < rootNode.getChildCount(); i++) {
            // Each top-level child is taken as a file set node. Only ConfigFileNodes add a
            // FileSet, so the default file set keeps the id "".
            DefinitionNode fileSetNode = (DefinitionNode) rootNode.getChildAt(i);
            String fileSetId = "";
            if (fileSetNode instanceof ConfigFileNode configFileNode) {
                fileSettings.addFileset(configFileNode.getConfig());
                fileSetId = configFileNode.getConfig().getId();
            }
            for (int j = 0; j < fileSetNode.getChildCount(); j++) {
                DefinitionNode child = (DefinitionNode) fileSetNode.getChildAt(j);
                Root root = null;
                if (child instanceof RootDirectoryNode rootDirectoryNode) {
                    root = rootDirectoryNode.getConfig();
                } else if (child instanceof ConfigDirectoryNode configDirectoryNode) {
                    root = configDirectoryNode.getConfig();
                }
                if (root != null) {
                    // Each root is assigned to the file set it now hangs under, so moving a root
                    // node in the tree moves it to another file set.
                    root.setFileset(fileSetId);
                    fileSettings.addRoot(root);
                }
                if (child instanceof FolderNode folder) {
                    // A folder that is not a root, such as the default installation directory, is
                    // written with the empty root id.
                    synchronizeFolder(fileSettings, oldMountPoints, folder, root != null ? root.getId() : "", "");
                }
            }
        }
    }

    /**
     * Writes the mount point of the folder and its entries, then the subfolders. A root directory
     * gets a mount point only if it holds entries or has its own mode; every other folder gets one
     * so that empty folders are kept. Mount points of the same root and location are reused so
     * that their IDs stay the same.
     */
    private void synchronizeFolder(FileSettings fileSettings, List<MountPoint> oldMountPoints, FolderNode folder, String rootId, String location) {
        boolean hasEntries = false;
        for (int i = 0; i < folder.getChildCount(); i++) {
            // Only direct entry children count; entries in subfolders do not give this folder a
            // mount point.
            hasEntries |= folder.getChildAt(i) instanceof ConfigNodeEdit;
        }
        PermissionNode permissionNode = folder instanceof PermissionNode node ? node : null;
        MountPoint mountPoint = null;
        // The location is empty only for the top folder of a root. A subfolder "bin" gets the
        // location "bin" and always gets a mount point, even when it is empty.
        if (!location.isEmpty() || hasEntries || (permissionNode != null && permissionNode.isExecutable())) {
            mountPoint = findMountPoint(oldMountPoints, rootId, location);
            if (mountPoint == null) {
                mountPoint = new MountPoint(getProject());
                mountPoint.setRootId(rootId);
                mountPoint.setLocation(location);
            }
            // For folders that are not PermissionNodes, a reused mount point keeps the override
            // flag and mode it already had.
            if (permissionNode != null) {
                mountPoint.setOverrideMode(permissionNode.isExecutable());
                mountPoint.setMode(permissionNode.getPermissions());
            }
            fileSettings.addMountPoint(mountPoint);
        }
        for (int i = 0; i < folder.getChildCount(); i++) {
            DefinitionNode child = (DefinitionNode) folder.getChildAt(i);
            // When an entry child exists, hasEntries was true, so a mount point was created and
            // the mountPoint != null check holds.
            if (child instanceof ConfigNodeEdit edit && mountPoint != null) {
                edit.getConfig().setMountPoint(mountPoint.getId());
                fileSettings.addEntry(edit.getConfig());
            } else if (child instanceof PermissionNode subFolder) {
                String name = subFolder.getName();
                // Subfolder locations grow by joining names, so "lib" followed by "ext" gives
                // "lib/ext".
                synchronizeFolder(fileSettings, oldMountPoints, subFolder, rootId, location.isEmpty() ? name : location + SEPARATOR + name);
            }
        }
    }

    private static MountPoint findMountPoint(List<MountPoint> mountPoints, String rootId, String location) {
        // The first mount point with an equal root id and location is reused.
        for (MountPoint mountPoint : mountPoints) {
            if (mountPoint.getRootId().equals(rootId) && mountPoint.getLocation(false).equals(location)) {
                return mountPoint;
            }
        }
        return null;
    }

    @Override
    protected String getDefaultNodeName(Object template) {
        // An empty file set name or root location falls back to a localized default, and entries
        // get no default name.
        if (template instanceof FileSet fileSet) {
            String name = fileSet.getName(false);
            return name.isEmpty() ? Messages2.message("files.tree.newFileset.name", "New File Set") : name;
        } else if (template instanceof Root root) {
            String location = root.getLocation(false);
            return location.isEmpty() ? Messages2.message("files.tree.newRoot.name", "New Installation Root") : location;
        } else if (template instanceof BaseFileEntry) {
            return "";
        } else {
            return Messages2.message("files.tree.newFolder.name", "New Folder");
        }
    }

    @Override
    protected DefinitionNode createNode(String name, Object template) {
        // The chosen name is written into the template, either as the file set name or as the root
        // location. A new file set node gets its installation directory right away, as readConfig
        // would add it.
        if (template instanceof FileSet fileSet) {
            fileSet.setName(name);
            ConfigFileNode node = new ConfigFileNode(fileSet);
            node.add(createInstallDir(fileSet));
            return node;
        } else if (template instanceof Root root) {
            root.setLocation(name);
            return new ConfigDirectoryNode(root);
        } else if (template instanceof BaseFileEntry entry) {
            return createEntryNode(entry);
        } else {
            return new PermissionNode(name);
        }
    }
}
