package com.welneria.internal.gui.tree;

import org.jetbrains.annotations.Nls;

/**
 * A named category of a selection tree. Its description is shown when the category is selected;
 * an empty description is asked from the tree model.
 */
public class CategoryNode extends TreeGroup {
    private final String description;

    public CategoryNode(@Nls String name, @Nls String description) {
        super(name);
        this.description = description == null ? "" : description;
    }

    @Nls
    public String getDescription() {
        return description;
    }
}
