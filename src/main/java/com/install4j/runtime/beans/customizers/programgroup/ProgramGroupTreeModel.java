/*
 * Builds the program-group tree from the customizer's entry list and the project's launchers, and
 * writes the edited tree back. readConfig clears the root, optionally adds launcher nodes at their
 * menu paths, then adds an entry node for each config, creating folder nodes from slash-separated
 * names. synchronizeConfig walks the tree depth-first, rebuilds every entry's name from its
 * ancestor folders, and stores the list only when the definition tree reports a modification.
 * Launcher nodes are not put into that list; a changed position is written back as the launcher's
 * own menu name.
 */
package com.install4j.runtime.beans.customizers.programgroup;

import com.install4j.config.launcher.Launcher;
import com.install4j.definition.tree.ConfigTreeModel;
import com.install4j.definition.tree.DefinitionNode;
import com.install4j.definition.tree.FolderNode;
import com.install4j.runtime.beans.BeanMessages;
import com.install4j.runtime.beans.screens.components.ProgramGroupEntryConfig;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreeNode;

public class ProgramGroupTreeModel extends ConfigTreeModel {
    /**
     * Supplies the customizer, which holds the entry configs and project config, and the modified
     * flag checked during synchronization.
     */
    private ProgramGroupDefinitionTree definitionTree;

    public ProgramGroupTreeModel(ProgramGroupDefinitionTree definitionTree) {
        super(definitionTree);
        this.definitionTree = definitionTree;
    }

    @Override
    public void readConfig() {
        // Clearing first lets readConfig run repeatedly without duplicating nodes.
        getRootNode().removeAllChildren();
        ProgramGroupEntriesCustomizer customizer = getCustomizer();
        // Launchers are added before the configured entries, so their folders are created first.
        if (customizer.isAddDefaultLauncherLinks()) {
            addLauncherNode(definitionTree.getCustomizer().getView().getProjectConfig().getLaunchers().getItems());
        }
        addNodes(customizer.getEntryConfigs());
        // Notifies listeners of the rebuilt structure from the root down before the nodes are
        // expanded.
        nodeStructureChanged(root);
        expandAll();
    }


    private void addNodes(List<ProgramGroupEntryConfig> nodes) {
        for (ProgramGroupEntryConfig config : nodes) {
            String name = config.getName();
            // Folder configs only contribute folder nodes; every other config also gets a file
            // node under the parent that addFolderNodes returns.
            boolean isFolder = config instanceof ProgramGroupFolderConfig;
            DefinitionNode fileParent = addFolderNodes(name, isFolder);
            if (!isFolder)
                fileParent.add(new ProgramGroupFileNode(config));
        }
    }

    private void addLauncherNode(List<Launcher> launchers) {
        for (Launcher launcher : launchers) {
            // Launchers excluded from the menu get no node and so are never written back either.
            if (launcher.isExcludeFromMenu()) {
                continue;
            }
            String menuPath = ProgramGroupLauncherNode.getMenuPath(launcher);
            DefinitionNode launcherParent = addFolderNodes(menuPath, false);

            launcherParent.add(new ProgramGroupLauncherNode(launcher));
        }
    }

    @Override
    public void synchronizeConfig() {
        List<ProgramGroupEntryConfig> nodes = collectConfigs();
        ProgramGroupEntriesCustomizer customizer = getCustomizer();
        // Nothing is stored unless the tree was modified; the flag is reset afterwards so the next
        // call skips the write.
        if (definitionTree.isModified()) {
            customizer.modified();
            customizer.setEntryConfigs(nodes);
            definitionTree.resetModified();
        }
    }

    private List<ProgramGroupEntryConfig> collectConfigs() {
        List<ProgramGroupEntryConfig> configs = new ArrayList<>();
        // Names are recomputed from each node's current position, so a node moved by drag or edit
        // gets its new path.
        for (Enumeration e = getRootNode().depthFirstEnumeration(); e.hasMoreElements();) {
            DefinitionNode node = (DefinitionNode)e.nextElement();
            if (node instanceof ProgramGroupFileNode) {
                ProgramGroupFileNode fileNode = (ProgramGroupFileNode)node;
                ProgramGroupEntryConfig config = fileNode.getConfig();
                // For a node under root → "Tools" → "Docs" with simple name "readme", the stored
                // name becomes "Tools/Docs/readme".
                config.setName(getAncestorPath(node) + config.getSimpleName());
                configs.add(config);
            } else if (node instanceof ProgramGroupLauncherNode) {
                ProgramGroupLauncherNode launcherNode = (ProgramGroupLauncherNode)node;
                Launcher config = launcherNode.getConfig();
                String ancestorPath = getAncestorPath(node);
                String nonDefaultMenuPath = ancestorPath + launcherNode.getName();
                // The launcher's menu name is overridden only when its new position differs from
                // the path it computes itself, so unmoved launchers keep their default.
                if (!ProgramGroupLauncherNode.getMenuPath(config).equals(nonDefaultMenuPath))
                    config.setMenuName(nonDefaultMenuPath);
            } else if (node instanceof FolderNode) {
                FolderNode folderNode = (FolderNode)node;
                // Folders with children are implied by their entries' names, so only empty folders
                // other than the root need their own config, marked by the trailing slash.
                if (node.getChildCount() == 0 && node != root) {
                    ProgramGroupFolderConfig config = new ProgramGroupFolderConfig();
                    config.setName(getAncestorPath(node) + folderNode.getName() + "/");
                    configs.add(config);
                }
            }
        }
        return configs;
    }

    /**
     * Joins the display strings of the nodes between the root (index 0) and the node itself (last
     * index), each followed by '/'. For path [root, A, B, node] the result is "A/B/"; for a direct
     * child of the root it is "".
     */
    private String getAncestorPath(DefinitionNode node) {
        StringBuilder stringBuilder = new StringBuilder();
        TreeNode[] path = node.getPath();
        for (int i = 1, l = path.length - 1; i < l; i++)
            stringBuilder.append(path[i].toString()).append('/');
        return stringBuilder.toString();
    }

    @Override
    protected String getDefaultNodeName(Object value) {
        // Entry configs get the entry default name; any other value, including null, gets the
        // folder name.
        if (value instanceof ProgramGroupEntryConfig)
            return BeanMessages.message("program.group.tree.model.new.entry.name", "New Entry");
        else
            return BeanMessages.message("program.group.tree.model.new.folder.name", "New Folder");
    }

    @Override
    protected DefinitionNode createNode(String name, Object value) {
        // Mirrors getDefaultNodeName: entry configs become file nodes and everything else becomes
        // a plain folder.
        if (value instanceof ProgramGroupEntryConfig)
            return new ProgramGroupFileNode((ProgramGroupEntryConfig)value);
        else
            return new FolderNode(name);
    }

    private ProgramGroupEntriesCustomizer getCustomizer() {
        return definitionTree.getCustomizer();
    }

    /**
     * Marker type with no members; the instanceof checks in this class use it to tell empty-folder
     * entries apart from real entries.
     */
    private static class ProgramGroupFolderConfig extends ProgramGroupEntryConfig {

    }
}
