package com.install4j.b.d.b.jvmversions

import com.install4j.launcher.Messages2
import com.install4j.launcher.editor.entry.panel.DirectoryEntryPanel
import com.install4j.launcher2.ProjectFile
import com.install4j.launcher2.ProjectNode
import com.install4j.launcher.project.settings.config.DirectoryEntryConfig
import com.install4j.runtime.filechooser.DirectoryChooser

internal abstract class DirectoryEntry2(private val path: String) : DirectoryEntryPanel(Messages2.getString("entry.type.directory.header"), "") {
    override val description: String
        get() = Messages2.getString("entry.artifact.addDirectory.description", "Add the specified directory to the {0}.", path) + (dialog!! as PathEntry).createTypePanel.displayName

    override val dialogTitle: String
        get() = Messages2.getString("entry.directory.chooser.title")

    override val directoryChooser: DirectoryChooser?
        get() = (dialog!! as PathEntry).createDirectoryChooser()

    override fun createConfig(projectFile: ProjectFile): ProjectNode {
        return DirectoryEntryConfig(projectFile)
    }

    override fun validateInput(): Boolean {
        return checkTextField(textField, Messages2.getString("entry.directory.name"))
    }

    override val isUsesEnvironmentVariables: Boolean
        get() = true
}
