package com.install4j.definition.tree;

/**
 * A content node of a definition tree: a leaf that stands for one configuration element.
 */
public abstract class BaseNode extends DefinitionNode {

    protected BaseNode(Object userObject) {
        super(userObject);
        setAllowsChildren(false);
    }
}
