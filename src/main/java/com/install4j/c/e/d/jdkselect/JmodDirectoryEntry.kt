/*
 * Entry panel that takes a directory path and creates a JmodDirectoryModule config node for it.
 * Its description joins a fixed sentence, a space and the help text from ModuleDialogs.
 */
package com.install4j.c.e.d.jdkselect

import com.install4j.build.Messages2
import com.install4j.config.jre.JreModules.JmodDirectoryModule
import com.install4j.entry.panel.DirectoryEntryPanel
import com.install4j.launcher2.ProjectFile

class JmodDirectoryEntry : DirectoryEntryPanel(
    Messages2.message("modules.jmodDirectory.dir.label", "Directory:"),
    Messages2.message("modules.jmodDirectory.add.description", "Add all JMOD files in a directory.") + " " + ModuleDialogs.helpText
) {
    override fun getDialogTitle(): String = Messages2.messageRef("modules.jmod.chooser.title")

    override fun createConfig(projectFile: ProjectFile): JmodDirectoryModule {
        return JmodDirectoryModule(projectFile)
    }

    /**
     * Acceptance depends entirely on checkTextField, and the resource text names the missing input
     * in its message.
     */
    override fun validateInput(): Boolean {
        return checkTextField(textField, Messages2.messageRef("modules.jmod.name.missing"))
    }
}
