/*
 * Enumerates the four kinds of search-sequence entry. Each kind is tied to a display label, the
 * SearchSequence node class it stores, and the panel class that edits it. EntryType callers use
 * getConfigClass and getPanelClass to go from a kind to its node and editor. getName gives the
 * fixed constant name, and toString gives the localized label.
 */
package com.install4j.b.d.b.search;

import com.install4j.launcher.Messages2;
import com.install4j.launcher2.ProjectNode;
import com.install4j.ide.config.beans.SearchSequence;
import com.install4j.entry.panel.EntryPanel;
import com.install4j.entry.panel.EntryType;

import org.jetbrains.annotations.NotNull;

public enum SearchEntryType implements EntryType {
    INSTALLATIONS(Messages2.message("search.sequence.entry.type.installations", "Previous installations", new Object[0]), SearchSequence.PreviousInstallations.class, InstallationsSearchEntry.class),
    /**
     * This label can be overridden: SearchSequenceEntryDialog shows the list's getRegistryText for
     * this type instead.
     */
    REGISTRY(Messages2.message("search.sequence.entry.type.registry", "Search registry", new Object[0]), SearchSequence.Registry.class, RegistrySearchEntry.class),
    DIRECTORY(Messages2.messageRef("entry.type.directory.label"), SearchSequence.Directory.class, DirectorySearchEntry.class),
    ENVVAR(Messages2.messageRef("entry.type.environment.variable.label"), SearchSequence.EnvironmentVariable.class, EnvVarSearchEntry.class);

    private final String label;
    private final Class<? extends ProjectNode> entryClass;
    private final Class<? extends EntryPanel> dialogClass;

    SearchEntryType(String label, Class<? extends ProjectNode> entryClass, Class<? extends EntryPanel> dialogClass) {
        this.label = label;
        this.entryClass = entryClass;
        this.dialogClass = dialogClass;
    }

    @Override
    @NotNull
    public Class<? extends ProjectNode> getConfigClass() {
        return entryClass;
    }

    @Override
    @NotNull
    public Class<? extends EntryPanel> getPanelClass() {
        return dialogClass;
    }

    @Override
    @NotNull
    public String getName() {
        // Returns name() rather than the label, so the value is the same in every language.
        return name();
    }

    @Override
    public String toString() {
        return label;
    }
}
