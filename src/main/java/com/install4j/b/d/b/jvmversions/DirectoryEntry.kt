/*
 * Base panel for a directory entry of a path list. The path given to the constructor goes into the
 * description text. The description and the directory chooser both come from the dialog, which
 * must be a PathEntry. The panel creates a ClasspathContainer directory entry config and requires
 * text in its field.
 */
package com.install4j.b.d.b.jvmversions

import com.install4j.launcher.Messages2
import com.install4j.entry.panel.DirectoryEntryPanel
import com.install4j.launcher2.ProjectFile
import com.install4j.launcher2.ProjectNode
import com.install4j.settings.config.ClasspathContainer.DirectoryEntry as DirectoryEntryConfig
import com.install4j.runtime.filechooser.DirectoryChooser

abstract class DirectoryEntry(private val path: String) : DirectoryEntryPanel(Messages2.messageRef("entry.type.directory.header"), "") {
    /**
     * dialog!! throws when no dialog is set, and the cast throws for any other dialog type. The
     * editor's display name is appended after the formatted message.
     */
    override fun getDescription(): String =
        Messages2.message("entry.artifact.addDirectory.description", "Add the specified directory to the {0}.", path) + (dialog!! as PathEntry).entryEditor.displayName

    override fun getDialogTitle(): String =
        Messages2.messageRef("entry.directory.chooser.title")

    override fun getDirectoryChooser(): DirectoryChooser? =
        (dialog!! as PathEntry).createDirectoryChooser()

    override fun createConfig(projectFile: ProjectFile): ProjectNode {
        return DirectoryEntryConfig(projectFile)
    }

    override fun validateInput(): Boolean {
        return checkTextField(textField, Messages2.messageRef("entry.directory.name"))
    }

    override fun usesEnvironmentVariables(): Boolean =
        true
}
