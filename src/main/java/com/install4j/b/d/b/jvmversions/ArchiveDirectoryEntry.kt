/*
 * Defines the entry panel for a directory whose JAR and ZIP files are scanned, without recursion,
 * as class path entries. The user types or picks a directory, validateInput checks the text field,
 * and createConfig produces a ScanDirectoryEntry node for it. The panel relies on its owning
 * dialog being a PathEntry, which supplies both the editor name shown in the description and the
 * directory chooser.
 */
package com.install4j.b.d.b.jvmversions

import com.install4j.launcher.Messages2
import com.install4j.entry.panel.DirectoryEntryPanel
import com.install4j.launcher2.ProjectFile
import com.install4j.launcher2.ProjectNode
import com.install4j.settings.config.ClasspathContainer.ScanDirectoryEntry
import com.install4j.runtime.filechooser.DirectoryChooser

class ArchiveDirectoryEntry :
    DirectoryEntryPanel(Messages2.messageRef("entry.type.directory.header"), "") {


    /**
     * The editor display name of the owning PathEntry dialog is appended directly after the
     * localized sentence. The cast throws ClassCastException if the panel is placed in any other
     * dialog.
     */
    protected override fun getDescription(): String =
        Messages2.message(
            "entry.artifact.addScanDirectory.description",
            "Scan the specified directory for JAR and ZIP files (non-recursively) and add them to the class path."
        ) + (dialog as PathEntry).entryEditor.displayName
    
    override fun createConfig(projectFile: ProjectFile): ProjectNode {
        return ScanDirectoryEntry(projectFile)
    }
    
    /**
     * The fragment names the expected input for checkTextField's message, and its result decides
     * whether the entry is accepted.
     */
    override fun validateInput(): Boolean {
        return checkTextField(
            textField,
            Messages2.message(
                "entry.check.archivesDirectory.fragment",
                "a directory that contains archives"
            )
        )
    }
    
    protected override fun getDialogTitle(): String =
        Messages2.message(
            "entry.artifact.archivesDirectory.chooser.title",
            "Choose directory with archives"
        )

    /**
     * The chooser is not built here but delegated to the owning PathEntry dialog, which is why the
     * result may be null.
     */
    protected override fun getDirectoryChooser(): DirectoryChooser? =
        (dialog as PathEntry).createDirectoryChooser()

    /**
     * Always true, whatever the typed path, so this entry type is marked as accepting environment
     * variables.
     */
    override fun usesEnvironmentVariables(): Boolean {
        return true
    }
}
