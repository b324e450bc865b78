package com.install4j.runtime.beans.actions.xml;

/**
 * Where an XML fragment is inserted relative to the selected node.
 */
public enum FragmentInsertMode {
    AS_LAST_CHILD,
    AS_FIRST_CHILD,
    BEFORE,
    AFTER,
    REPLACE
}
