package com.install4j.runtime.beans.groups;

/**
 * Tab layout policy of a tabbed pane.
 */
public enum TabLayoutPolicy {
    WRAP,
    SCROLL
}
