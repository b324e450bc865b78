/*
 * Provides the dialog for defining a compile-time association from the macOS options screen. It
 * offers every AssociationType and exposes that screen to its panels, whose icon chooser reads the
 * screen's platform context.
 */
package com.install4j.associations.ui

import com.install4j.build.Messages2
import com.install4j.entry.panel.EntryDialog

class StaticAssociationDialog(private val parentPanel: MacOsOptionsScreen) :
  EntryDialog(parentPanel.ownerWindow, parentPanel.platformContext, parentPanel.platformContext) {
  init {
    initDialog()
  }

  fun getOptionsScreen(): MacOsOptionsScreen = parentPanel

  override fun getFrameWidth(): Int = -500

  override fun getTitleText(): String {
    return Messages2.message("launcher.wizard.screen.staticAssociations.title", "Define Compile-Time Association")
  }

  override fun getTypes() = getAssociationTypes()

  protected fun getAssociationTypes() = AssociationType.entries
}
