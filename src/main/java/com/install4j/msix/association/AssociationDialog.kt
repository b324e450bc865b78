/*
 * Builds the dialog for defining one MSIX association. It offers both AssociationType entries as
 * choices and supplies the title and frame width. The owner window and the screen's frame are
 * passed to the base dialog.
 */
package com.install4j.msix.association

import com.install4j.build.Messages2
import com.install4j.entry.TableContext
import com.install4j.entry.panel.EntryDialog
import com.install4j.launcher2.ConfigListener
import kotlin.enums.EnumEntries

/**
 * The screen's frame is cast to both TableContext and ConfigListener, so a frame lacking either
 * type throws ClassCastException during construction.
 */
class AssociationDialog(val screen: MsixFileAssociationsScreen) :
    EntryDialog(screen.getOwnerWindow(), screen.getFrame() as TableContext, screen.getFrame() as ConfigListener) {

    init {
        // This runs after the screen property is assigned, so code reached from initDialog can
        // already use it.
        initDialog()
    }

    override fun getTypes(): EnumEntries<AssociationType> = AssociationType.entries

    override fun getTitleText(): String =
        Messages2.message("media.wizard.screen.associations.dialog.title", "Define MSIX Association")

    override fun getFrameWidth(): Int = -600
}
