/*
 * Edits one file association inside the association dialog. initPanel must run first: it creates
 * the launcher combo and the icon editor and lays out every field. loadFromConfig copies a
 * FileAssociation's values into the fields, and saveToConfig writes them back. createConfig makes
 * a new node carrying only the selected launcher id. validateInput requires a launcher, an
 * extension, a description, and icon files whenever icons are enabled.
 */
package com.install4j.msix.association

import com.welneria.internal.gui.DescriptionLabel
import com.welneria.internal.gui.LayoutHelper
import com.welneria.internal.gui.text.TextField
import com.install4j.AppUi
import com.install4j.build.Messages2
import com.install4j.config.media.msix.FileAssociation
import com.install4j.entry.panel.EntryDialog
import com.install4j.entry.panel.EntryPanel
import com.install4j.launcher2.ProjectFile
import com.install4j.launcher2.ProjectNode
import net.miginfocom.swing.MigLayout
import javax.swing.JCheckBox
import javax.swing.JComboBox
import javax.swing.JLabel

class FileAssociationPanel : EntryPanel() {
    /**
     * This is lateinit because building the combo needs the dialog context. Using it before
     * initPanel throws UninitializedPropertyAccessException, and the same holds for iconList.
     */
    private lateinit var launcherBox: JComboBox<LauncherItem>
    private lateinit var iconList: IconListEditor
    private val extensionField = TextField()
    private val descriptionField = TextField()
    private val mimeTypeField = TextField()
    private val parametersField = TextField()
    private val safeToOpenBox = JCheckBox(
        Messages2.message("media.wizard.screen.associations.fileAssociation.safeToOpen.label",
            "Mark as safe to open without a SmartScreen prompt"))

    /**
     * The entry must be a FileAssociation. The launcher is matched by id; if the stored id is not
     * in the combo, the first launcher is selected instead.
     */
    override fun loadFromConfig(entry: ProjectNode) {
        val fileAssociationEntry = entry as FileAssociation
        AssociationUiHelper.selectItem(launcherBox, fileAssociationEntry.getLauncherId())
        extensionField.setText(fileAssociationEntry.getExtension(false))
        descriptionField.setText(fileAssociationEntry.getDescription(false))
        mimeTypeField.setText(fileAssociationEntry.getMimeType(false))
        parametersField.setText(fileAssociationEntry.getParameters(false))
        safeToOpenBox.setSelected(fileAssociationEntry.isSafeToOpen())
        iconList.load(fileAssociationEntry.isIconsEnabled(), fileAssociationEntry.getIconFiles())
    }

    /**
     * Only the launcher id is set here; every other property keeps whatever the FileAssociation
     * constructor gives it.
     */
    override fun createConfig(file: ProjectFile): FileAssociation {
        return FileAssociation(file).also { it.setLauncherId(AssociationUiHelper.getSelectedId(launcherBox)) }
    }

    override fun saveToConfig(config: ProjectNode) {
        val fileAssociationEntry = config as FileAssociation
        fileAssociationEntry.setLauncherId(AssociationUiHelper.getSelectedId(launcherBox))
        fileAssociationEntry.setExtension(extensionField.getText())
        fileAssociationEntry.setDescription(descriptionField.getText())
        fileAssociationEntry.setMimeType(mimeTypeField.getText())
        fileAssociationEntry.setParameters(parametersField.getText())
        fileAssociationEntry.setSafeToOpen(safeToOpenBox.isSelected())
        fileAssociationEntry.setIconsEnabled(iconList.isIconsEnabled())
        // toMutableList builds a new list, so the config never holds the editor's own list
        // instance.
        fileAssociationEntry.setIconFiles(iconList.getIconFiles().toMutableList())
    }

    /**
     * Checks run in order and stop at the first failure: launcher, then extension, then
     * description, then icons. The && skips the description check when the extension check fails.
     */
    override fun validateInput(): Boolean {
        return when {
            // An empty id means the combo is empty or has no selection; selectItem and clear pick
            // the first launcher whenever one exists.
            AssociationUiHelper.getSelectedId(launcherBox).isEmpty() -> {
                AppUi.showInfo(this,
                    Messages2.message("media.wizard.screen.associations.launcher.missing",
                        "Please define a launcher on the Launchers step first."),
                    null, 2)
                launcherBox.requestFocus()
                false
            }
            // This branch is reached only once a launcher is selected. If either text check fails,
            // the final else returns false without a message of its own.
            checkTextField(extensionField,
                Messages2.messageRef("launcher.wizard.screen.staticAssociations.extensionField.name")) &&
                checkTextField(descriptionField,
                    Messages2.messageRef("launcher.wizard.screen.staticAssociations.descriptionField.name")) -> {
                when {
                    // An empty icon list is rejected only while icons are enabled; with icons
                    // disabled, no files are needed.
                    iconList.isIconsEnabled() && iconList.getIconFiles().isEmpty() -> {
                        AppUi.showInfo(this,
                            Messages2.message("media.wizard.screen.associations.fileAssociation.iconFiles.missing",
                                "Please add at least one PNG icon file."),
                            null, 2)
                        false
                    }
                    else -> true
                }
            }
            else -> false
        }
    }

    /**
     * This creates the lateinit components from the dialog context, so it must run before any
     * load, save, validate or clear call.
     */
    override fun initPanel(context: EntryDialog) {
        launcherBox = AssociationUiHelper.createLauncherModel(context)
        iconList = IconListEditor(AssociationUiHelper.getProjectFrame(context))

        // Uses two columns, labels and a growing field column, and wrap starts a new row after the
        // second column.
        layout = MigLayout("insets 0, wrap", "[][grow]")

        add(JLabel(Messages2.message("media.wizard.screen.associations.launcherField.label", "Launcher:")))
        // The description joins the launcher help text with the shared single-instance notice from
        // AssociationUiHelper.
        LayoutHelper.addWithDescription(launcherBox, "growx|", this,
            "${Messages2.html("media.wizard.screen.associations.fileAssociation.launcherField.description", "The launcher invoked when the user opens a file with this extension. The absolute path is appended to the launcher\'s command line, after any additional parameters below.")}${AssociationUiHelper.startupNotificationSuffix}")

        add(JLabel(Messages2.messageRef("launcher.wizard.screen.staticAssociations.extensionField.label")))
        LayoutHelper.addWithDescription(
            context.getComponentFactory().decorate(extensionField),
            "growx|",
            this,
            Messages2.message( "media.wizard.screen.associations.fileAssociation.extensionField.description", "The file extension without the leading dot. Multiple extensions can be separated with a comma." ),
        )

        add(JLabel(Messages2.messageRef("launcher.wizard.screen.staticAssociations.descriptionField.label")))
        LayoutHelper.addWithDescription(
            context.getComponentFactory().decorate(descriptionField),
            "growx|",
            this,
            Messages2.message("media.wizard.screen.associations.fileAssociation.descriptionField.description",
                "A description that is presented to the user for the file association.")
        )

        add(JLabel(Messages2.message("media.wizard.screen.associations.fileAssociation.mimeTypeField.label", "MIME type:")))
        LayoutHelper.addWithDescription(context.getComponentFactory().decorate(mimeTypeField), "growx|", this,
            Messages2.html("media.wizard.screen.associations.fileAssociation.mimeTypeField.description",
                "Optional MIME content type, e.g. <tt>application/x-foo</tt>. Leave empty if the file format has no registered MIME type."))

        add(JLabel(Messages2.message("media.wizard.screen.associations.fileAssociation.parametersField.label", "Additional parameters:")))
        LayoutHelper.addWithDescription(context.getComponentFactory().decorate(parametersField), "growx|", this,
            Messages2.html("media.wizard.screen.associations.fileAssociation.parametersField.description",
                "Extra command-line arguments passed before the file path when the launcher is invoked via this association." +
                    "<p>Arguments are separated by spaces. To include an argument that contains a space, wrap it in double quotes, e.g. <tt>--profile \"My Project\" --open</tt>. A literal double-quote character inside a quoted argument is written as <tt>\\\"</tt>.</p>"))

        // The empty label fills the label column so the checkbox lands in the field column; wrap
        // unrel then adds an unrelated-component gap before the next row.
        add(JLabel(""))
        add(safeToOpenBox, "growx, wrap unrel")

        // The icon editor places its own components into this panel after the checkbox row.
        iconList.addTo(this)

        // newline para starts a new row with paragraph spacing, and spanx lets the note span both
        // columns.
        add(DescriptionLabel(Messages2.text("media.wizard.screen.associations.fileAssociation.info",
            "Adds a file association entry to the MSIX manifest. Registered when the package is installed.")),
            "newline para, spanx, grow, w 100")
    }

    /**
     * Unlike loadFromConfig, this selects index 0 directly instead of by id. An empty combo keeps
     * no selection, which validateInput then rejects.
     */
    override fun clear() {
        if (launcherBox.model.size > 0) launcherBox.selectedIndex = 0
        extensionField.setText("")
        descriptionField.setText("")
        mimeTypeField.setText("")
        parametersField.setText("")
        safeToOpenBox.setSelected(false)
        iconList.load(false, emptyList())
    }
}
