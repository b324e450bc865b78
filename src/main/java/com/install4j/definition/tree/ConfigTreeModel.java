package com.install4j.definition.tree;

import com.install4j.build.Messages2;

import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * The model of a definition tree. Subclasses build the nodes from the configuration
 * ({@link #readConfig()}), write the tree back into it ({@link #synchronizeConfig()}) and create new
 * nodes ({@link #createNode(String, Object)}).
 */
public abstract class ConfigTreeModel extends DefaultTreeModel {
    private final DefinitionTreePanel definitionTree;

    protected ConfigTreeModel(DefinitionTreePanel definitionTree) {
        super(new FolderNode(Messages2.message("definition.tree.root", "Root")), true);
        this.definitionTree = definitionTree;
    }

    /**
     * Rebuilds the nodes from the configuration.
     */
    public abstract void readConfig();

    /**
     * Writes the nodes back into the configuration, in tree order.
     */
    public abstract void synchronizeConfig();

    /**
     * The name of a new node for the template; a null template stands for a new folder.
     */
    protected abstract String getDefaultNodeName(Object template);

    /**
     * Creates the node for the template with the name; a null template stands for a new folder.
     */
    protected abstract DefinitionNode createNode(String name, Object template);

    protected DefinitionTreePanel getDefinitionTree() {
        return definitionTree;
    }

    public FolderNode getRootNode() {
        return (FolderNode) getRoot();
    }

    /**
     * The folder for a path of names separated by '/', with the folders that are missing added.
     * Unless lastIsFolder is set, the last name is that of a content node and gets no folder. An
     * empty path gives the root.
     */
    protected FolderNode addFolderNodes(String path, boolean lastIsFolder) {
        FolderNode folder = getRootNode();
        if (path == null) {
            return folder;
        }
        String[] names = path.split("/");
        int count = lastIsFolder ? names.length : names.length - 1;
        for (int i = 0; i < count; i++) {
            if (!names[i].isEmpty()) {
                folder = getChildFolder(folder, names[i]);
            }
        }
        return folder;
    }

    private static FolderNode getChildFolder(FolderNode parent, String name) {
        Enumeration<TreeNode> children = parent.children();
        while (children.hasMoreElements()) {
            if (children.nextElement() instanceof FolderNode folder && name.equals(folder.getName())) {
                return folder;
            }
        }
        FolderNode folder = new FolderNode(name);
        parent.add(folder);
        return folder;
    }

    /**
     * Removes all nodes below the root.
     */
    public void clear() {
        getRootNode().removeAllChildren();
        nodeStructureChanged(root);
    }

    /**
     * Adds a new node for the template at the end of the folder. Its name is the default name,
     * numbered if a sibling has that name already.
     *
     * @return the path of the new node
     */
    public TreePath newStandardNode(FolderNode parent, Object template) {
        String defaultName = getDefaultNodeName(template);
        String name = defaultName;
        for (int number = 2; containsNode(parent, name, null); number++) {
            name = getNumberedName(defaultName, number);
        }
        DefinitionNode node = createNode(name, template);
        insertNodeInto(node, parent, parent.getChildCount());
        return new TreePath(node.getPath());
    }

    /**
     * The default name with a number, for the second and later nodes of the same name.
     */
    protected String getNumberedName(String defaultNewNodeName, int newNumber) {
        return newNumber > 1 ? defaultNewNodeName + " " + newNumber : defaultNewNodeName;
    }

    /**
     * Whether the folder has a direct child with the name. The editing object is the element being
     * renamed; it does not count.
     */
    public boolean containsNode(FolderNode folderNode, String realName, Object editingObject) {
        Enumeration<TreeNode> children = folderNode.children();
        while (children.hasMoreElements()) {
            TreeNode child = children.nextElement();
            if (child instanceof DefinitionNode node && realName.equals(node.getName())
                    && (editingObject == null || node.getUserObject() != editingObject)) {
                return true;
            }
        }
        return false;
    }

    public void deleteNode(DefinitionNode node) {
        removeNodeFromParent(node);
    }

    /**
     * Expands every folder of the tree.
     */
    protected void expandAll() {
        JTree tree = definitionTree.getTree();
        if (tree == null) {
            return;
        }
        for (int row = 0; row < tree.getRowCount(); row++) {
            tree.expandRow(row);
        }
    }
}
