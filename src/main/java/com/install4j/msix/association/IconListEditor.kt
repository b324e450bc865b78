package com.install4j.msix.association

import com.install4j.build.Messages2
import com.install4j.build.ProjectFrame
import com.install4j.c.e.dialogs.FileChooserHandler
import com.install4j.c.e.dialogs.FileChoosers
import com.install4j.editor.files.FileSelectorPanel
import java.awt.event.ActionEvent
import java.io.File
import javax.swing.JCheckBox
import javax.swing.JPanel

/**
 * The custom icons of an MSIX file association: a check box that enables them and the list of PNG
 * files. Without custom icons, the icon of the launcher is used.
 */
class IconListEditor(private val frame: ProjectFrame) {
    private val enabledBox = JCheckBox(Messages2.message("media.wizard.screen.associations.fileAssociation.icons.label", "Custom icons:"))
    private val fileSelector = FileSelectorPanel(frame, object : FileChooserHandler {
        override fun chooseFile(e: ActionEvent?): File? =
            FileChoosers.chooseSingleFile(enabledBox, frame, Messages2.message("media.wizard.screen.associations.fileAssociation.icons.choose.title", "Choose PNG Icon File"),
                PNG_EXTENSIONS, Messages2.message("media.wizard.screen.associations.fileAssociation.icons.filter", "PNG files"))

        // Icon files are not created here; a new entry is also an existing file.
        override fun newFile(e: ActionEvent?): File? = chooseFile(e)
    })

    init {
        enabledBox.addActionListener { updateEnabled() }
    }

    fun load(iconsEnabled: Boolean, iconFiles: List<String>) {
        enabledBox.isSelected = iconsEnabled
        fileSelector.setFiles(iconFiles.map { File(it) }.toTypedArray())
        updateEnabled()
    }

    fun isIconsEnabled(): Boolean = enabledBox.isSelected

    fun getIconFiles(): List<String> = fileSelector.getFiles().map { it.path }

    /**
     * Adds the check box and, below it, the file list spanning both columns of the panel.
     */
    fun addTo(panel: JPanel) {
        panel.add(enabledBox, "spanx, newline")
        panel.add(fileSelector, "spanx, grow, gapleft indent")
    }

    private fun updateEnabled() {
        fileSelector.isEnabled = enabledBox.isSelected
    }

    companion object {
        private val PNG_EXTENSIONS = arrayOf("png")
    }
}
