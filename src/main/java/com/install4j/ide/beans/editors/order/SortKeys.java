package com.install4j.ide.beans.editors.order;

/**
 * Sort keys of properties that the IDE adds to every screen. Bean infos use them to place their
 * own properties next to these; a compile-time constant keeps the runtime free of IDE classes.
 */
public final class SortKeys {
    /**
     * The back button property in the control flow category.
     */
    public static final int SAFE_BACK_BUTTON_ORDER = 30;

    private SortKeys() {
    }
}
