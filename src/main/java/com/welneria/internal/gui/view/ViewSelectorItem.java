package com.welneria.internal.gui.view;

/**
 * Implemented by the views (steps, sections, screens) that can be brought to the front again, for
 * example when an edit made in them is undone. Components inside such a view find it as their
 * ancestor of this type.
 */
public interface ViewSelectorItem {
}
