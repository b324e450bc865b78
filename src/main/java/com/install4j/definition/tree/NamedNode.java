package com.install4j.definition.tree;

/**
 * A node of a definition tree with a name that is shown and can be changed; names are unique
 * within a folder.
 */
public interface NamedNode {
    String getName();

    void setName(String name);
}
