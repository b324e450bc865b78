package com.install4j.ide.views.beans.traversal;

import com.install4j.ide.gui.dialogs.path.PathElement;

/**
 * A path step that is the comment of the bean before it.
 */
public class CommentPart implements PathElement {
    private final String comment;

    public CommentPart(String comment) {
        this.comment = comment;
    }

    public String getComment() {
        return comment;
    }

    @Override
    public String toString() {
        return comment;
    }
}
