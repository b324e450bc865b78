/*
 * Edits one UrlHandler entry in an entry dialog. initPanel builds a launcher combo box and a
 * scheme text field. loadFromConfig copies an entry into them, validateInput checks them, and
 * saveToConfig copies both back. createConfig sets only the launcher ID on the new UrlHandler; the
 * scheme is written only by saveToConfig. clear resets both controls to their starting state.
 */
package com.install4j.msix.association

import com.welneria.internal.gui.DescriptionLabel
import com.welneria.internal.gui.LayoutHelper
import com.welneria.internal.gui.text.TextField
import com.install4j.AppUi
import com.install4j.build.Messages2
import com.install4j.config.media.msix.UrlHandler
import com.install4j.entry.panel.EntryDialog
import com.install4j.entry.panel.EntryPanel
import com.install4j.launcher2.ProjectFile
import com.install4j.launcher2.ProjectNode
import net.miginfocom.swing.MigLayout
import javax.swing.JComboBox
import javax.swing.JLabel

/**
 * Edits one MSIX URL handler entry: the launcher and the URL scheme it handles. initPanel must run
 * before the other methods, because launcherBox is only assigned there.
 */
class UrlHandlerPanel : EntryPanel() {
    private lateinit var launcherBox: JComboBox<LauncherItem>
    /**
     * Unlike launcherBox, this field exists from construction. initPanel adds a decorated wrapper
     * of it, while loadFromConfig, saveToConfig and clear work on the field itself.
     */
    private val urlPatternField = TextField()

    override fun loadFromConfig(entry: ProjectNode) {
        // Any node that is not a UrlHandler fails here with a ClassCastException.
        val urlHandler = entry as UrlHandler
        AssociationUiHelper.selectItem(launcherBox, urlHandler.getLauncherId())
        urlPatternField.setText(urlHandler.getUrlPattern(false))
    }

    override fun createConfig(file: ProjectFile): UrlHandler {
        return UrlHandler(file).also { it.setLauncherId(AssociationUiHelper.getSelectedId(launcherBox)) }
    }

    override fun saveToConfig(config: ProjectNode) {
        val urlHandler = config as UrlHandler
        urlHandler.setLauncherId(AssociationUiHelper.getSelectedId(launcherBox))
        urlHandler.setUrlPattern(urlPatternField.getText())
    }

    override fun validateInput(): Boolean {
        // The launcher is checked first. When the ID is empty, the message is shown, focus moves
        // to the box and false is returned, so the scheme field is not checked at all.
        if (AssociationUiHelper.getSelectedId(launcherBox).isEmpty()) {
            AppUi.showInfo(this,
                Messages2.message("media.wizard.screen.associations.launcher.missing",
                    "Please define a launcher on the Launchers step first."),
                null, 2)
            launcherBox.requestFocus()
            return false
        }
        return checkTextField(urlPatternField,
            Messages2.message("media.wizard.screen.associations.urlHandler.urlPatternField.name", "URL scheme"))
    }

    override fun initPanel(context: EntryDialog) {
        // The box must be assigned before anything adds it to the layout below, and before any
        // other method of the panel reads it.
        launcherBox = AssociationUiHelper.createLauncherModel(context)
        // With "wrap" and two column specs, each label fills the first column and its control the
        // growing second one, so every pair forms a row.
        layout = MigLayout("insets 0, wrap", "[][grow]")

        add(JLabel(Messages2.message("media.wizard.screen.associations.launcherField.label", "Launcher:")))
        LayoutHelper.addWithDescription(launcherBox, "growx|", this,
            "${Messages2.html("media.wizard.screen.associations.urlHandler.launcherField.description", "The launcher invoked when a URL with this scheme is opened. The URL is appended to the launcher\'s command line.")}${AssociationUiHelper.startupNotificationSuffix}")

        add(JLabel(Messages2.message("media.wizard.screen.associations.urlHandler.urlPatternField.label", "URL scheme:")))
        LayoutHelper.addWithDescription(context.getComponentFactory().decorate(urlPatternField), "growx|", this,
            Messages2.message("media.wizard.screen.associations.urlHandler.urlPatternField.description", "The URL scheme without the colon, for example \"myapp\"."))

        // "newline" and "spanx" put the info text on its own row across both columns.
        add(DescriptionLabel(Messages2.text("media.wizard.screen.associations.urlHandler.info",
            "Adds a URL handler entry to the MSIX manifest. Registered when the package is installed.")),
            "newline para, spanx, grow, w 100")
    }

    override fun clear() {
        // An empty model is left as it is, so when there are no launchers no item is selected.
        if (launcherBox.model.size > 0) launcherBox.selectedIndex = 0
        urlPatternField.setText("")
    }
}
