package com.install4j.entry.panel;

import com.install4j.launcher2.ProjectNode;

import org.jetbrains.annotations.NotNull;

/**
 * One kind of entry that an {@link EntryDialog} can create or edit: the configuration class of the
 * entry and the panel that edits it. {@code toString()} gives the display name.
 */
public interface EntryType {
    /**
     * The class of the configuration nodes of this type; the dialog finds the type of a node by an
     * exact match.
     */
    @NotNull
    Class<? extends ProjectNode> getConfigClass();

    /**
     * The editor panel class; it needs a public constructor that takes a ConfigListener.
     */
    @NotNull
    Class<? extends EntryPanel> getPanelClass();

    /**
     * A name that does not depend on the language, used as the name of the radio button and the
     * card of the type.
     */
    @NotNull
    String getName();
}
