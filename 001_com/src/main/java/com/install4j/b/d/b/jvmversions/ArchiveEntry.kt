package com.install4j.b.d.b.jvmversions

import com.install4j.launcher.Messages2
import com.install4j.entry.panel.FileEntryPanel
import com.install4j.launcher2.ProjectFile
import com.install4j.launcher2.ProjectNode
import com.install4j.launcher.project.settings.config.ArchiveEntryConfig
import com.install4j.runtime.filechooser.FileChooser

internal abstract class ArchiveEntry(private val path: String) : FileEntryPanel(Messages2.getString("entry.type.archive.header", "Archive:"), "") {
    override val description: String
        get() = Messages2.getString("entry.artifact.addArchive.description", "Add the specified JAR or ZIP archive to the {0}.", path) + FileEntryPanel.DESCRIPTION_SEPARATOR + (dialog!! as PathEntry).createTypePanel.displayName

    override val dialogTitle: String
        get() = Messages2.getString("entry.artifact.archive.chooser.title", "Choose JAR or ZIP archive")

    override val fileExtensions: Array<String>
        get() = FileEntryPanel.ARCHIVE_EXTENSIONS

    override val filterDescription: String
        get() = Messages2.getString("entry.artifact.archive.fileType.label", "Java archives")

    override fun createConfig(projectFile: ProjectFile): ProjectNode {
        return ArchiveEntryConfig(projectFile)
    }

    override fun validateInput(): Boolean {
        return checkTextField(textField, Messages2.getString("entry.check.archive.fragment", "an archive"))
    }

    override fun getFileChooser(): FileChooser? {
        return (dialog!! as PathEntry).createDetailPanel()
    }

    override val isUsesEnvironmentVariables: Boolean
        get() = true
}
