package com.install4j.definition.tree;

/**
 * How the editing of a node was started.
 */
public enum EditTrigger {
    /**
     * By the edit action (button, menu or key).
     */
    BUTTON,
    /**
     * By a double click on the node.
     */
    MOUSE
}
