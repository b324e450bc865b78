package com.install4j.c.e.e.c.template;

import com.welneria.internal.gui.tree.TreeLeaf;

import org.jetbrains.annotations.NotNull;

public class TemplateTreeNode extends TreeLeaf {

    private TemplateEntry template;

    public TemplateTreeNode(TemplateEntry template) {
        // The user object is the name, while the label shows the path or description.
        setUserObject(template.getName());
        this.template = template;
    }

    public TemplateEntry getEntry() {
        return template;
    }

    @Override
    public @NotNull String getDisplayName() {
        return template.getPath();
    }

    @Override
    public Object getUserObject() {
        // Selection yields the TemplateEntry itself.
        return getEntry();
    }
}
