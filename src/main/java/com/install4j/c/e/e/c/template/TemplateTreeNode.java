package com.install4j.c.e.e.c.template;

import com.welneria.internal.gui.tree.TreeLeaf;

public class TemplateTreeNode extends TreeLeaf {

    private TemplateEntry template;

    public TemplateTreeNode(TemplateEntry template) {
        // The user object is the name, which the tree shows; the path or description is shown below the tree.
        setUserObject(template.getName());
        this.template = template;
    }

    public TemplateEntry getEntry() {
        return template;
    }

    @Override
    public String getDescription() {
        return template.getPath();
    }

    @Override
    public Object getUserObject() {
        // Selection yields the TemplateEntry itself.
        return getEntry();
    }
}
