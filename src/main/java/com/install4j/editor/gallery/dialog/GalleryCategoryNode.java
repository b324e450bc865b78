/*
 * Type marker for the one tree group that collects tagged snippets.
 */
package com.install4j.editor.gallery.dialog;

import com.welneria.internal.gui.tree.CategoryNode;

public class GalleryCategoryNode extends CategoryNode {
    public GalleryCategoryNode() {
        super("", "");
    }
}
