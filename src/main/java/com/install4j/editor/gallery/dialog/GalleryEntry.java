/*
 * A tree leaf for one gallery snippet. toString supplies the name shown as its label, and
 * getUserObject returns the code, so the dialog's preview and its selected value are both the
 * snippet code.
 */
package com.install4j.editor.gallery.dialog;

import com.welneria.internal.annotations.NonLocalized;
import com.welneria.internal.gui.tree.TreeLeaf;

import org.jetbrains.annotations.NotNull;

public class GalleryEntry extends TreeLeaf {

    private String name;
    @NonLocalized
    private String description;
    private String code;
    /**
     * The tag the snippet was filtered on, kept for callers and not used inside this class.
     */
    private String tag;

    public GalleryEntry(String tag, String name, @NonLocalized String description, String code) {
        this.name = name;
        this.description = description;
        this.code = code;
        this.tag = tag;
    }

    @Override
    public @NotNull @NonLocalized String getDescription() {
        return description;
    }

    public String getCode() {
        return code;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public Object getUserObject() {
        return getCode();
    }
}
