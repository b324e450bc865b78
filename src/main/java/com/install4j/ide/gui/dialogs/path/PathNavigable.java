package com.install4j.ide.gui.dialogs.path;

import java.util.List;

/**
 * A view that can show the element a path leads to.
 */
public interface PathNavigable {
    /**
     * Shows the element of the path. The view removes the steps it has consumed from the list.
     */
    void addElements(List<PathElement> elements);
}
