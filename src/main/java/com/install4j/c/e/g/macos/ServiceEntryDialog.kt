/*
 * Opens the entry dialog for launchd agents and daemons, offering the two ServiceType entries at a
 * fixed width of 600. It keeps the screen so that panels inside the dialog can reach the project
 * frame.
 */
package com.install4j.c.e.g.macos

import com.install4j.build.Messages2
import com.install4j.entry.panel.EntryDialog
import kotlin.enums.EnumEntries

/**
 * The screen is public so that ServiceEntryPanel can get the frame from it.
 */
class ServiceEntryDialog(val screen: MacServicesScreen) :
    EntryDialog(screen.getOwnerWindow(), screen.getFrame(), screen.getFrame()) {
    init {
        initDialog()
    }

    override fun getTypes(): EnumEntries<ServiceType> {
        return ServiceType.entries
    }

    override fun getTitleText(): String {
        return Messages2.message("serviceManagement.entryDialog.title", "Define Launch Agents and Daemons")
    }

    override fun getFrameWidth(): Int {
        return 600
    }
}
