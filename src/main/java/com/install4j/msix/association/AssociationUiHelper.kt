/*
 * Provides helpers shared by the association panels. They reach the MSIX screen through the
 * EntryDialog, which must be an AssociationDialog. They build a launcher combo box from the
 * project's launchers minus the ones the screen excludes, and they convert between the combo
 * selection and a launcher id.
 */
package com.install4j.msix.association

import com.welneria.internal.gui.EnumComboBox
import com.install4j.build.Messages2
import com.install4j.build.ProjectFrame
import com.install4j.config.launcher.Launcher
import com.install4j.entry.panel.EntryDialog
import java.awt.Color
import javax.swing.DefaultComboBoxModel
import javax.swing.JComboBox

internal object AssociationUiHelper {
    val grayColor: Color = Color(128, 128, 128)

    val startupNotificationSuffix: String = Messages2.html("media.wizard.screen.associations.startupNotification.suffix",
        "<p>If the launcher uses single-instance mode, subsequent invocations " +
            "reach the running process via the " +
            "<a href=\"install4j.api.launcher\">StartupNotification API</a> instead of starting " +
            "a new process.</p>")

    /**
     * The cast throws ClassCastException if any other EntryDialog is passed.
     */
    fun getProjectFrame(context: EntryDialog): ProjectFrame = (context as AssociationDialog).screen.frame

    /**
     * Each visible launcher becomes a LauncherItem holding its id and name, in the order of the
     * project's launcher list.
     */
    fun createLauncherModel(context: EntryDialog): EnumComboBox<LauncherItem> =
        getVisibleLaunchers(context)
            .map { component -> LauncherItem(component.id, component.getName(false)) }
            .toTypedArray()
            .let { items -> EnumComboBox(DefaultComboBoxModel(items)) }
            .also { comboBoxModel -> comboBoxModel.setRenderer(LauncherRenderer()) }

    /**
     * Excluded ids come from the screen's context config, and the launchers come from the frame's
     * config. A launcher is dropped when its id is in that excluded collection.
     */
    private fun getVisibleLaunchers(context: EntryDialog): List<Launcher> {
        val screen = (context as AssociationDialog).screen
        val excludedIds = screen.context.config.getExcludedLauncherIds()
        return screen.frame.getConfig().getLaunchers().getItems().filterNot { it.id in excludedIds }
    }

    /**
     * Selects the first item whose id matches. With no match, it falls back to the first item, so
     * an unknown or empty id still leaves a launcher chosen. An empty combo is left untouched.
     */
    fun selectItem(combo: JComboBox<LauncherItem>, id: String) {
        val model = combo.model
        for (i in 0..<model.size) {
            val item = model.getElementAt(i)
            if (item.id == id) {
                combo.selectedIndex = i
                return
            }
        }
        if (model.size > 0) {
            combo.selectedIndex = 0
        }
    }

    /**
     * Returns an empty string when nothing is selected; FileAssociationPanel.validateInput treats
     * that as no launcher being available.
     */
    fun getSelectedId(combo: JComboBox<LauncherItem>): String =
        (combo.selectedItem as? LauncherItem)?.id ?: ""
}
