/*
 * Edits one file association in the compile-time association dialog. Six components are built once
 * in the constructor, laid out by initPanel, filled from a FileAssociation by loadFromConfig and
 * written back by saveToConfig. clear resets the fields to empty text and default drop-down
 * choices, and validateInput requires both an extension and a description. The icon chooser button
 * looks up the enclosing StaticAssociationDialog when clicked, so that button only works while the
 * panel sits inside that dialog.
 */
package com.install4j.associations.ui

import com.welneria.internal.gui.DescriptionLabel
import com.welneria.internal.gui.EnumComboBox
import com.welneria.internal.gui.FileChooserDialogs
import com.welneria.internal.gui.LayoutHelper
import com.welneria.internal.gui.text.TextField
import com.install4j.build.Messages2
import com.install4j.build.ui.dialogs.icon.CustomIconPanel
import com.install4j.config.launcher.FileAssociation
import com.install4j.config.launcher.LsHandlerRank
import com.install4j.config.launcher.MacRole
import com.install4j.entry.panel.EntryDialog
import com.install4j.entry.panel.EntryPanel
import com.install4j.launcher2.ProjectFile
import com.install4j.launcher2.ProjectNode
import java.awt.event.ActionEvent
import javax.swing.JButton
import javax.swing.JLabel
import javax.swing.SwingUtilities
import net.miginfocom.swing.MigLayout

/**
 * Panel to edit [FileAssociation]s.
 */
internal class FileAssociationPanel : EntryPanel() {
  private val extensionField: TextField
  private val descriptionField: TextField
  private val iconFileField: TextField
  private val iconChooserButton: JButton
  private val roleDropDown: EnumComboBox<MacRole>
  private val handlerRankDropDown: EnumComboBox<LsHandlerRank>

  /**
   * Each component is named with a public companion constant, which gives it a stable Component
   * name that does not depend on the localized label.
   */
  init {
    extensionField = TextField().apply { name = EXTENSION_FIELD_NAME }
    descriptionField = TextField().apply { name = DESCRIPTION_FIELD_NAME }
    iconFileField = TextField().apply { name = ICON_FILE_FIELD_NAME }
    iconChooserButton = FileChooserDialogs.createChooserButton().apply {
      name = ICON_CHOOSER_BUTTON_NAME
      addActionListener {
        // Inside apply, this is the button, so it becomes the invoker, while
        // this@FileAssociationPanel is the panel whose icon field receives the chosen path.
        chooseIconFile(this, this@FileAssociationPanel, it)
      }
    }
    roleDropDown = EnumComboBox(*MacRole.entries.toTypedArray()).apply {
      name = ROLE_DROP_DOWN_NAME
    }
    handlerRankDropDown = EnumComboBox(*LsHandlerRank.entries.toTypedArray()).apply {
      name = HANDLER_RANK_DROP_DOWN_NAME
    }
  }

  /**
   * The cast is unchecked, so a ClassCastException follows if the node is not a FileAssociation;
   * saveToConfig casts the same way.
   */
  override fun loadFromConfig(config: ProjectNode) {
    val association = config as FileAssociation
    extensionField.text = association.getExtension(false)
    descriptionField.text = association.getDescription(false)
    iconFileField.text = association.getIconFile(false)
    roleDropDown.setSelected(association.role)
    handlerRankDropDown.setSelected(association.handlerRank)
  }

  override fun saveToConfig(config: ProjectNode) {
    val association = config as FileAssociation
    association.setExtension(extensionField.text)
    association.setDescription(descriptionField.text)
    association.setIconFile(iconFileField.text)
    association.role = roleDropDown.selected
    association.handlerRank = handlerRankDropDown.selected
  }

  /**
   * Returns a new FileAssociation tied to parentFile, which is the node type that loadFromConfig
   * and saveToConfig cast to.
   */
  override fun createConfig(parentFile: ProjectFile): FileAssociation {
    return FileAssociation(parentFile)
  }

  override fun initPanel(dialog: EntryDialog) {
    setLayout(MigLayout("insets 0, wrap", "[][grow]"))
    add(JLabel(Messages2.message("launcher.wizard.screen.staticAssociations.extensionField.label", "Extension:")))
    // Each text field is wrapped by the dialog's component factory before it is added, and each
    // row takes a localized description of the expected input as its last argument.
    LayoutHelper.addRow(dialog.componentFactory.decorate(extensionField), "growx|", this,
      Messages2.message("launcher.wizard.screen.staticAssociations.extensionField.description", "The file extension for which the file association should be created. Must not include the leading dot. Multiple extensions can be separated with a comma."))
    add(JLabel(Messages2.message("launcher.wizard.screen.staticAssociations.descriptionField.label", "Description:")))
    LayoutHelper.addRow(dialog.componentFactory.decorate(descriptionField), "growx|", this,
      Messages2.message("launcher.wizard.screen.staticAssociations.descriptionField.description", "A description that is presented to the user for the file association"))
    add(JLabel(Messages2.message("launcher.wizard.screen.staticAssociations.iconFileField.label", "Icon file:")))
    // The icon field and the chooser button share one row through a chooser panel, and the button
    // writes the picked path into iconFileField.
    LayoutHelper.addRow(FileChooserDialogs.createChooserPanel(dialog.componentFactory.decorate(iconFileField), iconChooserButton), "growx|", this,
      Messages2.message("launcher.wizard.screen.staticAssociations.iconFileField.description", "An optional icon file (*.icns) for the file association on macOS. If empty, a default icon will be used."))
    add(JLabel(Messages2.message("launcher.wizard.screen.staticAssociations.role.label", "Role:")))
    LayoutHelper.addRow(roleDropDown, "growx|", this,
      Messages2.message("launcher.wizard.screen.staticAssociations.fileAssociation.role.description", "The role the application can take for this file type"))
    add(JLabel(Messages2.message("launcher.wizard.screen.staticAssociations.handlerRank.label", "Handler rank:")))
    LayoutHelper.addRow(handlerRankDropDown, "growx|", this,
      Messages2.message("launcher.wizard.screen.staticAssociations.handlerRank.description", "The rank that the association will take for this file type"))
    // The closing note starts a new paragraph row that spans both columns; w 100 gives it a small
    // preferred width, while grow lets it fill the row.
    add(DescriptionLabel(Messages2.text("launcher.wizard.screen.staticAssociations.fileAssociation.info", "Add a file association to the Info.plist file of the launcher.")), "newline para, spanx, grow, w 100")
  }

  override fun clear() {
    extensionField.text = ""
    descriptionField.text = ""
    iconFileField.text = ""
    // After clear the text fields are empty, so validateInput fails until an extension and a
    // description are entered again.
    roleDropDown.setSelected(FileAssociation.DEFAULT_ROLE)
    handlerRankDropDown.setSelected(LsHandlerRank.DEFAULT)
  }

  /**
   * The && short-circuits, so when the extension check fails the description is not checked and
   * only the first problem is reported. The icon file, role and handler rank are never checked.
   */
  override fun validateInput(): Boolean {
    return checkTextField(extensionField, Messages2.message("launcher.wizard.screen.staticAssociations.extensionField.name", "an extension")) &&
        checkTextField(descriptionField, Messages2.message("launcher.wizard.screen.staticAssociations.descriptionField.name", "a description"))
  }

  companion object {
    const val EXTENSION_FIELD_NAME = "extensionTextField"
    const val DESCRIPTION_FIELD_NAME = "descriptionTextField"
    const val ICON_FILE_FIELD_NAME = "iconFileTextField"
    const val ICON_CHOOSER_BUTTON_NAME = "iconChooserButton"
    const val ROLE_DROP_DOWN_NAME = "roleDropDown"
    const val HANDLER_RANK_DROP_DOWN_NAME = "handlerRankDropDown"

    /**
     * The !! throws NullPointerException if the panel is not inside a StaticAssociationDialog,
     * because the platform context used for browsing comes from that dialog's options screen.
     */
    private fun chooseIconFile(invoker: JButton, fileAssociationPanel: FileAssociationPanel, actionEvent: ActionEvent?) {
      CustomIconPanel.browseIcns(invoker, (SwingUtilities.getAncestorOfClass(StaticAssociationDialog::class.java, fileAssociationPanel)!! as StaticAssociationDialog).getOptionsScreen().platformContext, fileAssociationPanel.iconFileField)
    }
  }
}
