/*
 * Lists the classpath entry kinds that can be created. Each kind pairs a display label, the config
 * node class it produces, the panel class that edits it, and whether it is directory-based.
 * toString returns the label, so UI lists show it, while key returns the stable constant name.
 */
package com.install4j.b.d.b.jvmversions

import com.install4j.launcher.Messages2
import com.install4j.entry.panel.EntryPanel
import com.install4j.launcher2.ProjectNode
import com.install4j.settings.config.ClasspathContainer.ArchiveEntry
import com.install4j.settings.config.ClasspathContainer.DirectoryEntry
import com.install4j.settings.config.ClasspathContainer.EnvVarEntry
import com.install4j.settings.config.ClasspathContainer.ScanDirectoryEntry
import com.install4j.settings.config.ClasspathContainer.VariableEntry

enum class EntryType(
    private val verbose: String,
    override val configComponentClass: Class<out ProjectNode>,
    override val entryPanelClass: Class<out EntryPanel>,
    override val isDirectory: Boolean
) : ArtifactEntryType {
    /**
     * Only this constant passes fallback text with its message key. The others pass a message
     * reference only.
     */
    SCAN_DIRECTORY(
        Messages2.message("entry.type.scanDirectory.label", "Scan directory"),
        ScanDirectoryEntry::class.java,
        ArchiveDirectoryEntry::class.java,
        true
    ),
    DIRECTORY(
        Messages2.messageRef("entry.type.directory.label"),
        DirectoryEntry::class.java,
        DirectoryEntryPanel::class.java,
        true
    ),
    ARCHIVE(
        Messages2.messageRef("entry.type.archive.label"),
        ArchiveEntry::class.java,
        ArchiveEntryPanel::class.java,
        false
    ),
    ENVVAR(
        Messages2.messageRef("entry.type.environment.variable.label"),
        EnvVarEntry::class.java,
        EnvVarEntryPanel::class.java,
        false
    ),
    VARIABLE(
        Messages2.messageRef("entry.type.compiler.variable.label"),
        VariableEntry::class.java,
        RelativePathEntryPanel::class.java,
        false
    );

    /**
     * The constant name, for example "ARCHIVE", which stays stable when labels are translated.
     */
    override val key: String
        get() = name


    override fun toString(): String {
        return verbose
    }
}
