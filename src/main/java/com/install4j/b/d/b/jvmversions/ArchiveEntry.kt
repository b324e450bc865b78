/*
 * An abstract file-entry panel for choosing a JAR or ZIP archive. It supplies the localized texts,
 * the extension filter, input validation and a fresh archive config node, and it takes its file
 * chooser and the editor display name from the owning dialog, which must be a PathEntry.
 */
package com.install4j.b.d.b.jvmversions

import com.install4j.launcher.Messages2
import com.install4j.entry.panel.FileEntryPanel
import com.install4j.launcher2.ProjectFile
import com.install4j.launcher2.ProjectNode
import com.install4j.settings.config.ClasspathContainer.ArchiveEntry as ArchiveEntryConfig
import com.install4j.runtime.filechooser.FileChooser

abstract class ArchiveEntry(private val path: String) : FileEntryPanel(Messages2.message("entry.type.archive.header", "Archive:"), "") {
    override fun getDescription(): String =
        Messages2.message("entry.artifact.addArchive.description", "Add the specified JAR or ZIP archive to the {0}.", path) + FileEntryPanel.wildcardDescription + (dialog!! as PathEntry).entryEditor.displayName

    override fun getDialogTitle(): String =
        Messages2.message("entry.artifact.archive.chooser.title", "Choose JAR or ZIP archive")

    override fun getFileExtensions(): Array<String> =
        FileEntryPanel.fileExtensions

    override fun getFilterDescription(): String =
        Messages2.message("entry.artifact.archive.fileType.label", "Java archives")

    override fun createConfig(projectFile: ProjectFile): ProjectNode {
        return ArchiveEntryConfig(projectFile)
    }

    override fun validateInput(): Boolean {
        // The fragment "an archive" is passed to checkTextField, which decides the result from the
        // text field's content.
        return checkTextField(textField, Messages2.message("entry.check.archive.fragment", "an archive"))
    }

    override fun getFileChooser(): FileChooser? {
        // The chooser comes from the dialog's host launcher page, so it fails like getDescription
        // when no PathEntry owns this panel.
        return (dialog!! as PathEntry).createFileChooser()
    }

    override fun usesEnvironmentVariables(): Boolean =
        true
}
