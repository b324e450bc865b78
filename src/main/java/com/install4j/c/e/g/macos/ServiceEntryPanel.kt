/*
 * Acts as the base editor panel for launchd service entries. It holds the executable path (typed
 * or picked with a chooser) and the identifier. It reads these from and writes them to a
 * LaunchdService node. The final initPanel fixes the layout order: the hook rows come first, then
 * the subclass description label. Subclasses extend addComponents, load, save and clear, calling
 * super so the shared rows and fields stay handled. The project frame is found by walking up to
 * the enclosing ServiceEntryDialog, so the chooser works only once the panel sits in that dialog.
 */
package com.install4j.c.e.g.macos

import com.welneria.internal.gui.AppWindows
import com.welneria.internal.gui.FileChooserDialogs
import com.welneria.internal.gui.HtmlLabel
import com.welneria.internal.gui.LayoutHelper
import com.welneria.internal.gui.text.TextField
import com.install4j.build.Messages2
import com.install4j.build.ProjectFrame
import com.install4j.config.macos.LaunchdService
import com.install4j.launcher2.ProjectNode
import com.install4j.entry.panel.EntryDialog
import com.install4j.entry.panel.EntryPanel
import net.miginfocom.swing.MigLayout
import java.awt.event.ActionEvent
import java.awt.event.ActionListener
import javax.swing.JLabel
import javax.swing.SwingUtilities

abstract class ServiceEntryPanel : EntryPanel() {
    private val executableField = TextField()
    private val executableChooserButton = FileChooserDialogs.createChooserButton()
    private val identifierField = TextField()

    init {
        executableField.setName(EXECUTABLE_FIELD_NAME)
        executableChooserButton.setName(EXECUTABLE_CHOOSER_NAME)
        // The chooser button fills the executable field; the event argument is unused.
        executableChooserButton.addActionListener(ActionListener { e: ActionEvent? -> chooseExecutable() })
        identifierField.setName(IDENTIFIER_FIELD_NAME)
    }

    /**
     * Found on each access. The !! throws if the panel is not inside a ServiceEntryDialog, for
     * example before it is added to one.
     */
    private val projectFrame: ProjectFrame
        get() {
            val ancestor = SwingUtilities.getAncestorOfClass(ServiceEntryDialog::class.java, this)
            return (ancestor!! as ServiceEntryDialog).screen.frame
        }

    private fun chooseExecutable() {
        val frame = this.projectFrame
        // The chooser starts from the project file, and the frame supplies the file chooser
        // itself.
        val file = FileChooserDialogs.showFileChooser(
            AppWindows.getMainFrame(),
            frame.getProjectFile(),
            Messages2.message("serviceManagement.executable.fileChooser.title", "Choose Executable"),
            null,
            null,
            null,
            frame.createFileChooser(false)
        )
        // A null result (the user cancelled) leaves the current executable text as it was.
        if (file != null) {
            executableField.setText(file.getPath())
        }
    }

    override fun loadFromConfig(config: ProjectNode) {
        // This cast throws for any node that is not a LaunchdService; Agent and Daemon both pass
        // it.
        config as LaunchdService
        executableField.setText(config.getExecutable(false))
        identifierField.setText(config.getIdentifier(false))
    }

    override fun saveToConfig(config: ProjectNode) {
        config as LaunchdService
        config.setExecutable(executableField.getText())
        config.setIdentifier(identifierField.getText())
    }

    protected abstract fun getDescription(): String

    final override fun initPanel(dialog: EntryDialog) {
        // In MigLayout, "wrap" without a count breaks the row after the two declared columns, so
        // each label and field pair fills one row. Only the second column grows.
        setLayout(MigLayout("insets 0, wrap", "[][grow]"))
        // Subclass rows are added here, so an override that skips super loses the executable and
        // identifier rows.
        addComponents(dialog)
        // The description goes on a new row after the fields, spanning both columns. The w 100
        // setting keeps the HTML from forcing the dialog wider.
        add(
            HtmlLabel(getDescription()),
            "newline para, spanx, grow, w 100"
        )
    }

    protected open fun addComponents(dialog: EntryDialog) {
        this.add(JLabel(Messages2.message("serviceManagement.executable.label", "Executable:")))
        LayoutHelper.addWithDescription(
            FileChooserDialogs.combineWithButton(
                dialog.getComponentFactory().decorate(executableField),
                executableChooserButton
            ),
            "growx|", this, Messages2.html(
                "serviceManagement.executable.description",
                "The path to the executable that should be run by <tt>launchd</tt>. This is the path from the distribution tree."
            )
        )
        this.add(JLabel(Messages2.message("serviceManagement.identifier.label", "Identifier:")))
        LayoutHelper.addWithDescription(
            dialog.getComponentFactory().decorate(
                identifierField
            ), "growx|", this, Messages2.html(
                "serviceManagement.identifier.description",
                "Identifiers for macOS launch daemons and agents are unique strings, usually written in reverse-DNS form such as <tt>com.company.appname</tt>"
            )
        )
    }

    override fun clear() {
        identifierField.setText("")
        executableField.setText("")
    }

    /**
     * The checks run in order and stop at the first failure, so the identifier is checked only
     * when the executable check passes.
     */
    override fun validateInput(): Boolean {
        return checkTextField(
            executableField,
            Messages2.message("serviceManagement.executableField.name", "the executable")
        ) && checkTextField(
            identifierField,
            Messages2.message("serviceManagement.identifierField.name", "the identifier")
        )
    }

    companion object {
        const val IDENTIFIER_FIELD_NAME = "identifierTextField"
        const val EXECUTABLE_FIELD_NAME = "executableTextField"
        const val EXECUTABLE_CHOOSER_NAME = "executableChooserButton"
    }
}
