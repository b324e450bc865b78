/*
 * Entry panel for a single file with the jmod extension, which becomes a JmodModule config node.
 * The file chooser is narrowed by getFileExtensions together with getFilterDescription. The
 * description appends the help text from ModuleDialogs after a space.
 */
package com.install4j.c.e.d.jdkselect

import com.install4j.build.Messages2
import com.install4j.config.jre.JreModules.JmodModule
import com.install4j.entry.panel.FileEntryPanel
import com.install4j.launcher2.ProjectFile

class JmodFileEntry : FileEntryPanel(
    Messages2.message("modules.jmod.file.label", "File:"),
    Messages2.message("modules.jmod.add.description", "Add a single JMOD file.") + " " + ModuleDialogs.helpText
) {

    override fun getFileExtensions(): Array<String> = JMOD_EXTENSIONS

    override fun getDialogTitle(): String = Messages2.message("modules.jmod.chooser.title", "Choose JMOD file")

    override fun createConfig(projectFile: ProjectFile): JmodModule {
        return JmodModule(projectFile)
    }

    override fun validateInput(): Boolean {
        return checkTextField(textField, Messages2.message("modules.jmod.name.missing", "a JMOD file"))
    }

    override fun getFilterDescription(): String = Messages2.message("modules.jmod.fileType.description", "JMOD files")

    /**
     * The extension is written without a leading dot, and the array is shared by every instance.
     */
    companion object {
        private val JMOD_EXTENSIONS = arrayOf("jmod")
    }
}
