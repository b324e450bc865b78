/*
 * Lists the two kinds of macOS association that the compile-time association dialog offers. Each
 * constant ties a localized display name to the project node class that stores the entry and to
 * the panel class that edits it. As an EntryType, each constant hands these classes to the entry
 * dialog through getConfigClass and getPanelClass.
 */
package com.install4j.associations.ui

import com.install4j.build.Messages2
import com.install4j.config.launcher.FileAssociation
import com.install4j.config.launcher.UrlHandler
import com.install4j.entry.panel.EntryPanel
import com.install4j.entry.panel.EntryType
import com.install4j.launcher2.ProjectNode
import java.util.Objects

/**
 * The types of macOS associations.
 */
enum class AssociationType(
  private val verboseName: String,
  private val configComponentClass: Class<out ProjectNode>,
  private val entryPanelClass: Class<out EntryPanel>) : EntryType {
  FILE_ASSOCIATION(Objects.requireNonNull(Messages2.message("launcher.wizard.screen.staticAssociations.fileAssociation.verbose", "File Association"), " must not be null"),
    FileAssociation::class.java, FileAssociationPanel::class.java),
  URL_HANDLER(Objects.requireNonNull(Messages2.message("launcher.wizard.screen.staticAssociations.urlHandler.verbose", "URL Handler"), " must not be null"),
    UrlHandler::class.java, UrlHandlerPanel::class.java);

  /**
   * The language-independent name is the constant name, so renaming a constant changes it.
   */
  override fun getName(): String {
    return name
  }

  override fun getConfigClass(): Class<out ProjectNode> {
    return configComponentClass
  }

  override fun getPanelClass(): Class<out EntryPanel> {
    return entryPanelClass
  }

  /**
   * Returns the localized display name, whereas getName returns the constant name, for example
   * URL_HANDLER.
   */
  override fun toString(): String {
    return verboseName
  }
}
