/*
 * Entry panel for one JRE module entry, holding a comma-separated module name field and an exclude
 * flag that are loaded from and saved to a JreModules.JreModule node. The chooser button reads
 * module names either from a bundle file or from a resolved JDK download, depending on the host's
 * JDK source. It then opens one shared selection dialog and writes the chosen names back into the
 * field. That dialog is created lazily, so its owner is looked up only when the dialog is first
 * needed.
 */
package com.install4j.c.e.d.jdkselect

import com.welneria.internal.gui.CancelSupport
import com.welneria.internal.gui.DescriptionLabel
import com.welneria.internal.gui.FileChooserDialogs
import com.welneria.internal.gui.LayoutHelper
import com.welneria.internal.gui.ListSelectionDialog
import com.welneria.internal.gui.text.TextField
import com.install4j.AppUi
import com.install4j.build.Messages2
import com.install4j.config.jre.JreModules
import com.install4j.entry.panel.EntryDialog
import com.install4j.entry.panel.EntryPanel
import com.install4j.jdk.DialogProgressListener
import com.install4j.jdk.JdkBundleSource
import com.install4j.jdk.JdkBundleTask
import com.install4j.jdk.JdkBundleUtil
import com.install4j.jdk.JdkCache
import com.install4j.launcher2.ConfigListener
import com.install4j.launcher2.ProjectFile
import com.install4j.launcher2.ProjectNode
import net.miginfocom.swing.MigLayout
import java.awt.Window
import java.io.File
import javax.swing.JCheckBox
import javax.swing.JLabel
import javax.swing.JOptionPane
import javax.swing.SwingUtilities

class ModulesPanel(val config: ConfigListener) : EntryPanel() {

    private val moduleField = TextField().apply { name = MODULE_TEXT_FIELD }
    private val excludeCheckBox = JCheckBox(Messages2.message("modules.exclude.checkbox", "Exclude modules")).apply { name = EXCLUDE_CHECK_BOX }
    private val browseButton = FileChooserDialogs.createChooserButton().apply { addActionListener { loadModulesFromJdk() } }

    // created on first use, parented to the window that contains this panel
    private val dialogLazy = lazy { ModuleSelectionDialog(getWindowAncestor()) }

    override fun loadFromConfig(node: ProjectNode) {
        // The node must be a JreModules.JreModule, otherwise the cast throws ClassCastException.
        with(node as JreModules.JreModule) {
            moduleField.text = getName(false)
            excludeCheckBox.isSelected = isExclude
        }
    }

    override fun saveToConfig(node: ProjectNode) {
        with(node as JreModules.JreModule) {
            // The text is trimmed, so surrounding whitespace typed into the field is not stored.
            setName(moduleField.text.trim())
            isExclude = excludeCheckBox.isSelected
        }
    }

    override fun createConfig(parent: ProjectFile) = JreModules.JreModule(parent)

    override fun initPanel(entryDialog: EntryDialog) {
        layout = MigLayout("insets 0, wrap", "[][grow]")
        add(JLabel(Messages2.message("modules.names.label", "Module names:")))
        add(entryDialog.componentFactory.decorate(moduleField).let { FileChooserDialogs.createChooserPanel(it, browseButton) }, "growx")
        LayoutHelper.addWithTooltip(excludeCheckBox, "spanx|wrap unrel", this, Messages2.html("modules.exclude.tooltip", "Excluding modules is useful if you have added a \"Default module set\" entry " +
                "and want to remove selected modules from it.<p>Note that you cannot exclude a module, if it is a dependency of another included module. " +
                "In that case it will be re-added automatically.</p>"))
        add(DescriptionLabel(Messages2.text("modules.names.info",
                "Add or exclude one or more module names from the selected JDK separated by commas. Use the chooser button to select modules.")), "spanx, grow, w 100")
    }

    override fun clear() {
        moduleField.text = ""
        excludeCheckBox.isSelected = false
    }

    override fun validateInput() = checkTextField(moduleField, Messages2.message("modules.name.missing", "a module name"))

    private fun loadModulesFromJdk() {
        // The config is the host that the entry dialog was created with.
        val jdkSourceConfig = (config as JdkSourceHost).jdkSourceConfig
        // A bundle task already has a bundle file, so names are read from it directly without
        // resolving a download. Every other source goes through JdkCache.
        if (jdkSourceConfig is JdkBundleTask) {
            loadModulesFromFile(jdkSourceConfig.getBundleFile())
        } else {
            determineModules(jdkSourceConfig)
        }
    }

    private fun loadModulesFromFile(file: File) {
        // A null result here reaches selectModules, which treats it as a non-modular JDK.
        val modules = JdkBundleUtil.readModuleNames(file)
        selectModules(modules)
    }

    private fun determineModules(source: JdkBundleSource) {
        try {
            // A null download result ends silently. Asking for the dialog's owner creates the
            // selection dialog if it does not exist yet, so progress is parented to the same
            // window.
            val jdkLocation = JdkCache.resolveJdkDownload(source, DialogProgressListener(getDialog().owner)) ?: return

            val modules = JdkBundleUtil.readModuleNames(jdkLocation.getJdkFile().parentFile)
            selectModules(modules)
        } catch (ignore: CancelSupport.CanceledException) {
        } catch (exception: Exception) {
            // Cancelling the download is ignored by the first catch. Any other exception shows its
            // message in an error box.
            AppUi.showMessage(
                    this, Messages2.message("modules.panel.determineError.title", "Could not determine modules"),
                    Messages2.buildText("modules.panel.determineError.message",
                            "There was an error while determining the modules.\n\n" +
                                    "The error message was: {0,comment:error message}").format(exception.message), JOptionPane.ERROR_MESSAGE)
        }
    }

    private fun selectModules(list: List<String>?) {
        // Unlike ModuleListButton, only null shows the non-modular dialog here; an empty list
        // still opens the selection dialog.
        if (list == null) {
            ModuleDialogs.showNonModularDialog()
        } else {
            // The same dialog instance is reused, so its list is replaced on every call.
            getDialog().setModules(list)
            getDialog().isVisible = true
            // On cancel the field keeps its previous text.
            if (!getDialog().isCanceled) {
                val modules = getDialog().getSelectedItems()
                // Selecting java.sql and java.xml writes "java.sql,java.xml" with no spaces, in
                // the comma-separated form the description label asks for.
                moduleField.text = modules.joinToString(",")
            }
        }
    }

    private fun getDialog(): ModuleSelectionDialog {
        return dialogLazy.value
    }

    private fun getWindowAncestor() = SwingUtilities.getWindowAncestor(this)

    companion object {
        const val MODULE_TEXT_FIELD = "moduleTextField"
        const val EXCLUDE_CHECK_BOX = "excludeCheckBox"
    }

    class ModuleSelectionDialog(parentWindow: Window?) : ListSelectionDialog<String>(
            parentWindow, listOf(),
            Messages2.message("modules.selection.title", "Select Modules"),
            Messages2.message("modules.selection.header", "Select one or more JDK modules:"), 350, 450) {

        fun setModules(list: List<String>) {
            // The model is cleared first so names from a previously chosen JDK do not remain.
            getListModel().removeAllElements()
            list.forEach {
                getListModel().addElement(it)
            }
        }

        override fun getButtonCount() = 2
    }
}
