/*
 * Edits a URL scheme handler in the compile-time association dialog. The scheme field and role
 * drop-down are built in the constructor, laid out by initPanel, and copied from and to a
 * UrlHandler by loadFromConfig and saveToConfig. clear empties the scheme and resets the role, and
 * validateInput accepts the entry only when checkTextField passes for the scheme.
 */
package com.install4j.associations.ui

import com.welneria.internal.gui.DescriptionLabel
import com.welneria.internal.gui.EnumComboBox
import com.welneria.internal.gui.LayoutHelper
import com.welneria.internal.gui.text.TextField
import com.install4j.build.Messages2
import com.install4j.config.launcher.FileAssociation
import com.install4j.config.launcher.MacRole
import com.install4j.config.launcher.UrlHandler
import com.install4j.entry.panel.EntryDialog
import com.install4j.entry.panel.EntryPanel
import com.install4j.launcher2.ProjectFile
import com.install4j.launcher2.ProjectNode
import javax.swing.JLabel
import net.miginfocom.swing.MigLayout

/**
 * Panel to edit [UrlHandler]s.
 */
class UrlHandlerPanel : EntryPanel() {
  private val schemeField: TextField
  private val roleDropDown: EnumComboBox<MacRole>

  init {
    schemeField = TextField().apply { name = SCHEME_FIELD_NAME }
    roleDropDown = EnumComboBox(*MacRole.entries.toTypedArray()).apply { name = ROLE_DROP_DOWN_NAME }
  }

  /**
   * The cast is unchecked, so it throws ClassCastException for any node other than a UrlHandler;
   * saveToConfig casts the same way.
   */
  override fun loadFromConfig(config: ProjectNode) {
    val handler = config as UrlHandler
    schemeField.text = handler.getScheme(false)
    roleDropDown.setSelected(handler.role)
  }

  override fun saveToConfig(config: ProjectNode) {
    val handler = config as UrlHandler
    handler.setScheme(schemeField.text)
    handler.role = roleDropDown.selected
  }

  override fun createConfig(parentFile: ProjectFile): UrlHandler {
    return UrlHandler(parentFile)
  }

  override fun initPanel(dialog: EntryDialog) {
    setLayout(MigLayout("insets 0, wrap", "[][grow]"))
    add(JLabel(Messages2.message("launcher.wizard.screen.staticAssociations.schemeField.label", "URL Scheme:")))
    LayoutHelper.addRow(dialog.componentFactory.decorate(schemeField), "growx|", this,
      Messages2.html("launcher.wizard.screen.staticAssociations.schemeField.description", "The scheme for which the URL handler should be created. Must not include the trailing colon. For example, the scheme <tt>hello</tt> will match URLs like <tt>hello://world</tt>."))
    // messageRef reuses the label key that FileAssociationPanel defines together with its default
    // text, so both panels show the same role label.
    add(JLabel(Messages2.messageRef("launcher.wizard.screen.staticAssociations.role.label")))
    LayoutHelper.addRow(roleDropDown, "growx|", this,
      Messages2.message("launcher.wizard.screen.staticAssociations.urlHandler.role.description", "The role the application can take for this URL handler."))
    add(DescriptionLabel(Messages2.text("launcher.wizard.screen.staticAssociations.urlHandler.info", "Add a URL scheme handler to the Info.plist file of the launcher.")), "newline para, spanx, grow, w 100")
  }

  override fun clear() {
    schemeField.text = ""
    // The role default is taken from FileAssociation, so both panels reset the role to the same
    // value.
    roleDropDown.setSelected(FileAssociation.DEFAULT_ROLE)
  }

  /**
   * Only the scheme is required; any role is accepted.
   */
  override fun validateInput(): Boolean {
    return checkTextField(schemeField, Messages2.message("launcher.wizard.screen.staticAssociations.schemeField.name", "a URL scheme"))
  }

  companion object {
    const val SCHEME_FIELD_NAME = "descriptionTextField"
    const val ROLE_DROP_DOWN_NAME = "roleDropDown"
  }
}
