/*
 * An abstract dialog for defining one class path or module path entry, built around a
 * ConfigEntryEditor whose host panel supplies the owner window and launcher page. It adds a
 * fail-on-error checkbox whose label, like the dialog title, depends on the editor's artifact
 * mode. beforeShow loads that flag from the node and afterSave writes it back, so every node
 * handled here must implement FailOnErrorOption. Type visibility and file mapping are delegated to
 * the editor.
 */
package com.install4j.b.d.b.jvmversions

import com.welneria.internal.gui.LayoutHelper
import com.install4j.launcher.Messages2
import com.install4j.config.editor.MainClassPanel
import com.install4j.entry.panel.EntryType as DialogEntryType
import com.install4j.entry.panel.EntryDialog
import com.install4j.launcher2.ArtifactMode
import com.install4j.launcher2.ProjectFile
import com.install4j.launcher2.ProjectNode
import com.install4j.settings.config.FailOnErrorOption
import com.install4j.runtime.filechooser.DirectoryChooser
import com.install4j.runtime.filechooser.FileChooser
import java.io.File
import javax.swing.JCheckBox
import javax.swing.JPanel
import net.miginfocom.swing.MigLayout

abstract class PathEntry private constructor(private val artifact: ConfigEntryEditor, mainClassPanel: MainClassPanel) : EntryDialog(mainClassPanel.ownerWindow, mainClassPanel.launcherPage, mainClassPanel.launcherPage) {
    /**
     * This initializer reads artifactMode, which needs artifact, a constructor property already
     * set; the init block comes later, so the checkbox exists before initDialog runs.
     */
    private val failOnErrorBox: JCheckBox =
        JCheckBox(
            when (artifactMode) {
                ArtifactMode.CLASSPATH -> Messages2.message("entry.artifact.failOnError.classPath.label", "Fail if an error occurs with this class path entry")
                ArtifactMode.MODULE -> Messages2.message("entry.artifact.failOnError.modulePath.label", "Fail if an error occurs with this module path entry")
            }
        )

    /**
     * The host of the editor is passed on so the superclass gets its owner window and launcher
     * page.
     */
    constructor(artifact: ConfigEntryEditor) : this(artifact, artifact.host)

    abstract override fun getTypes(): List<ArtifactEntryType>

    val entryEditor: ConfigEntryEditor
        get() = artifact

    fun createFileChooser(): FileChooser? {
        return host().launcherPage.createFileChooser(true)
    }

    fun createDirectoryChooser(): DirectoryChooser? {
        return host().launcherPage.createDirectoryChooser(true)
    }

    /**
     * Read anew on every access, so the label and title follow the editor's current mode.
     */
    private val artifactMode: ArtifactMode
        get() = artifact.getArtifactMode()

    private fun host(): MainClassPanel {
        return artifact.host
    }

    override fun customizePanel(panel: JPanel) {
        super.customizePanel(panel)
        panel.add(createErrorHandlingPanel())
    }

    private fun createErrorHandlingPanel(): JPanel {
        val panel = createPanel(
            Messages2.message("entry.artifact.errorHandling.title", "Error Handling"),
            MigLayout("insets 0", "[]")
        )
        LayoutHelper.addWithToolTip(
            failOnErrorBox,
            panel,
            Messages2.message("entry.artifact.failOnError.tooltip", "If selected, an error with this entry will lead to a startup failure when the launcher is executed and an error message will be displayed to the user")
        )
        // The !! throws if createPanel returned null.
        return panel!!
    }

    override fun beforeShow(node: ProjectNode) {
        super.beforeShow(node)
        // The cast throws if the node does not implement FailOnErrorOption.
        failOnErrorBox.isSelected = (node as FailOnErrorOption).isFailOnError
    }

    override fun afterSave(node: ProjectNode) {
        super.afterSave(node)
        (node as FailOnErrorOption).setFailOnError(failOnErrorBox.isSelected)
    }

    /**
     * A type is shown only if the editor accepts it and the base dialog also allows it.
     */
    override fun isTypeVisible(type: DialogEntryType): Boolean {
        return (
                artifact.accepts(
                    type
                ) && super.isTypeVisible(
                    type
                ))
    }

    override fun mapFile(file: File, projectFile: ProjectFile): File {
        return artifact.resolveFile(file, projectFile)
    }

    override fun getFrameWidth(): Int =
        -500

    /**
     * Both modes are covered, so the when needs no else branch.
     */
    override fun getTitleText(): String =
        when (artifactMode) {
            ArtifactMode.CLASSPATH -> Messages2.message("entry.artifact.classPath.title", "Define Class Path Entry")
            ArtifactMode.MODULE -> Messages2.message("entry.artifact.modulePath.title", "Define Module Path Entry")
        }!!

    /**
     * If a directory type is selected, the selection moves to ARCHIVE first, whatever activeEntry
     * is; then directory types are enabled only when activeEntry is true. With activeEntry false
     * and a directory selected, ARCHIVE becomes selected and all directory types are disabled. The
     * !! throws when nothing is selected.
     */
    fun updateKinds(activeEntry: Boolean) {
        val selectedType: ArtifactEntryType = this.selectedType!! as ArtifactEntryType
        if (selectedType.isDirectory) {
            selectType(EntryType.ARCHIVE)
        }
        for (type in EntryType.entries.toTypedArray()) {
            if (type.isDirectory) {
                setTypeEnabled(type, activeEntry)
            }
        }
    }

    /**
     * Placed after all property initializers, so initDialog sees failOnErrorBox built.
     */
    init {
        initDialog()
    }
}
