package com.install4j.definition.tree;

/**
 * A folder of a definition tree that holds content nodes and other folders.
 */
public class FolderNode extends DefinitionNode {

    public FolderNode(Object userObject) {
        super(userObject);
        setAllowsChildren(true);
    }

    @Override
    public boolean isLeaf() {
        return false;
    }
}
