/*
 * Provides the editor panel for a launchd agent entry. It extends the shared executable and
 * identifier fields with an arguments field and a hide-in-Dock checkbox. Each of load, save and
 * clear runs the base step first and then handles the two extra controls. The config is cast to
 * Agent, so these methods must only receive Agent nodes. addComponents adds the extra rows after
 * the base rows, which keeps the executable and identifier rows on top.
 */
package com.install4j.c.e.g.macos

import com.welneria.internal.gui.LayoutHelper
import com.welneria.internal.gui.text.TextField
import com.install4j.build.Messages2
import com.install4j.config.macos.LaunchdService.Agent
import com.install4j.launcher2.ProjectFile
import com.install4j.launcher2.ProjectNode
import com.install4j.entry.panel.EntryDialog
import com.install4j.runtime.beans.actions.desktop.AddStartupItemActionBeanInfo
import javax.swing.JCheckBox
import javax.swing.JLabel

class LaunchAgentPanel : ServiceEntryPanel() {
    private val argumentsField = TextField()
    private val hideCheckBox = JCheckBox(
        Messages2.message(
            "serviceManagement.hideInDock.label",
            "Hide in Dock"
        )
    )

    init {
        argumentsField.setName(ARGUMENTS_FIELD_NAME_KEY)
        hideCheckBox.setName(HIDE_CHECK_BOX_NAME)
    }

    override fun loadFromConfig(config: ProjectNode) {
        super.loadFromConfig(config)
        // Smart cast: this throws ClassCastException if the node is not an Agent, which also
        // protects the base fields loaded above.
        config as Agent
        argumentsField.setText(config.getArguments(false))
        hideCheckBox.setSelected(config.isHidden())
    }

    override fun saveToConfig(config: ProjectNode) {
        super.saveToConfig(config)
        config as Agent
        config.setArguments(argumentsField.getText())
        config.setHidden(hideCheckBox.isSelected())
    }

    override fun clear() {
        // Reset values: an empty arguments string and an unchecked box, matching a fresh entry.
        super.clear()
        argumentsField.setText("")
        hideCheckBox.setSelected(false)
    }

    override fun addComponents(dialog: EntryDialog) {
        super.addComponents(dialog)
        // The label goes in the first column and the decorated field in the growing second column
        // of the two-column layout set by initPanel.
        this.add(JLabel(Messages2.message("serviceManagement.arguments.label", "Arguments:")))
        LayoutHelper.addWithDescription(
            dialog.getComponentFactory().decorate(
                argumentsField
            ), "growx|", this,
            Messages2.message(
                "serviceManagement.arguments.description",
                "A space-separated list of optionally quoted arguments that will be passed to the executable when it is started by launchd."
            )
        )
        // The checkbox spans both columns because it has no separate label.
        LayoutHelper.addWithDescription(
            hideCheckBox, "spanx, growx|", this, Messages2.message(
                "serviceManagement.hideInDock.description",
                """
     If this option is selected, the application will be started without a Dock icon and menu bar.
     This is useful for background applications that only show windows when needed.
     """.trimIndent()
            )
        )
    }

    override fun getDescription(): String {
        // The localized HTML is passed through format with the startup-item action's name as the
        // argument.
        return Messages2.buildHtml(
            "serviceManagement.agent.info.description",
            "Add a launch agent to the application bundle. Launch agents run as the user and are started when the user logs in.\n They have access to the user interface.\n <p>This is a replacement for the \"{0,comment:action name}\" action, which is not recommended for single bundle archives\nbecause it does not remove the launch agent on uninstallation.</p>"
        ).format(AddStartupItemActionBeanInfo.NAME)
    }

    /**
     * Called for a new entry; the new Agent is bound to the given project file.
     */
    override fun createConfig(projectFile: ProjectFile): Agent {
        return Agent(projectFile)
    }

    companion object {
        const val HIDE_CHECK_BOX_NAME: String = "hideCheckBox"
        const val ARGUMENTS_FIELD_NAME_KEY: String = "argumentsTextField"
    }
}
