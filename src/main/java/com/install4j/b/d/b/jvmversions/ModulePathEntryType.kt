/*
 * Lists the kinds of entry a module path can hold. Each kind pairs a localized label with the
 * config node class it produces and the entry panel class that edits it. ModuleEntries returns all
 * these constants as its types, so any constant added here becomes selectable there.
 */
package com.install4j.b.d.b.jvmversions

import com.install4j.launcher.Messages2
import com.install4j.entry.panel.EntryPanel
import com.install4j.launcher2.ProjectNode
import com.install4j.settings.config.ClasspathContainer.ArchiveEntry
import com.install4j.settings.config.ClasspathContainer.DirectoryEntry
import com.install4j.settings.config.ClasspathContainer.EnvVarEntry
import com.install4j.settings.config.ClasspathContainer.VariableEntry
import java.util.Objects

enum class ModulePathEntryType (
    private val label: String,
    override val configComponentClass: Class<out ProjectNode>,
    override val entryPanelClass: Class<out EntryPanel>, override val isDirectory: Boolean) : ArtifactEntryType{
    /**
     * requireNonNull makes a null label fail with NullPointerException while the enum initializes.
     * Only DIRECTORY passes true for isDirectory.
     */
    DIRECTORY(Objects.requireNonNull(
        Messages2.messageRef("entry.type.directory.label"),
        " must not be null"
    ), DirectoryEntry::class.java, ModulePathDirectoryEntryPanel::class.java, true),
    ARCHIVE(Objects.requireNonNull(
        Messages2.messageRef("entry.type.archive.label"),
        " must not be null"
    ), ArchiveEntry::class.java, ArchiveFileEntry::class.java, false),
    ENVVAR(Objects.requireNonNull(
        Messages2.messageRef("entry.type.environment.variable.label"),
        " must not be null"
    ), EnvVarEntry::class.java, ModulePathEnvVarEntryPanel::class.java, false),
    VARIABLE(Objects.requireNonNull(
        Messages2.messageRef("entry.type.compiler.variable.label"),
        " must not be null"
    ), VariableEntry::class.java, RelativePathEntryPanel::class.java, false);

    /**
     * The key is the constant name, for example "ARCHIVE", which is independent of locale, while
     * toString returns the localized label shown in the UI.
     */
    override val key: String get() {
        return name
    }

    override fun toString(): String {
        return label
    }
}
