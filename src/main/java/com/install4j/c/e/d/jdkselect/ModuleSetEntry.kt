/*
 * Edits a DefaultModules node through one combo box that offers every ModuleSet constant.
 * loadFromConfig copies the node's set into the box, saveToConfig writes the selection back, and
 * clear resets it to DefaultModules.DEFAULT_SET. initPanel must run before the panel is shown,
 * because only it adds the label, combo box and description to the layout.
 */
package com.install4j.c.e.d.jdkselect

import com.welneria.internal.gui.DescriptionLabel
import com.welneria.internal.gui.EnumComboBox
import com.install4j.build.Messages2
import com.install4j.config.jre.JreModules.DefaultModules
import com.install4j.config.jre.ModuleSet
import com.install4j.entry.panel.EntryDialog
import com.install4j.entry.panel.EntryPanel
import com.install4j.launcher2.ProjectFile
import com.install4j.launcher2.ProjectNode
import javax.swing.JLabel
import net.miginfocom.swing.MigLayout

class ModuleSetEntry : EntryPanel() {
    private val moduleSetChooser: EnumComboBox<ModuleSet> = EnumComboBox<ModuleSet>(*ModuleSet.entries.toTypedArray())

    override fun loadFromConfig(config: ProjectNode) {
        // The cast throws ClassCastException for any node that is not a DefaultModules.
        val defaults = config as DefaultModules
        moduleSetChooser.setSelectedValue(defaults.getSet())
    }

    /**
     * The !! throws NullPointerException if the combo box has no selected value.
     */
    override fun saveToConfig(config: ProjectNode) {
        (config as DefaultModules).setSet(moduleSetChooser.getSelectedValue()!!)
    }

    override fun createConfig(projectFile: ProjectFile): DefaultModules {
        return DefaultModules(projectFile)
    }

    override fun initPanel(dialog: EntryDialog) {
        // Two columns, the second growing, with wrap after every two cells. The description's
        // newline constraint puts it on its own row spanning both columns.
        layout = MigLayout("insets 0, wrap", "[][grow]")
        add(JLabel(Messages2.message("modules.defaultSet.label", "Module set:")))
        moduleSetChooser.addToPanel(this, "", "skip|", "skip|")
        add(
            DescriptionLabel(
                Messages2.text("modules.defaultSet.info", "Adds a useful set of modules that corresponds to common requirements.")
            ),
            "newline para, growx, spanx"
        )
    }

    override fun clear() {
        moduleSetChooser.setSelectedValue(DefaultModules.DEFAULT_SET)
    }

    /**
     * Always valid, because the combo box can only hold ModuleSet constants.
     */
    override fun validateInput(): Boolean {
        return true
    }
}
