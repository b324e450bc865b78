package com.install4j.api.formcomponents;

/**
 * The kinds of layout groups for form components.
 */
public enum GroupType {
    VERTICAL,
    HORIZONTAL,
    TABBED_PANE,
    SINGLE_TAB
}
