/*
 * Lists the two launchd entry kinds that ServiceEntryDialog offers. Each kind links a config node
 * class to the panel class that edits it, through the EntryType interface.
 */
package com.install4j.c.e.g.macos

import com.install4j.build.Messages2
import com.install4j.config.macos.LaunchdService.Agent
import com.install4j.config.macos.LaunchdService.Daemon
import com.install4j.launcher2.ProjectNode
import com.install4j.entry.panel.EntryPanel
import com.install4j.entry.panel.EntryType

enum class ServiceType(
    private val verboseName: String,
    private val configClass: Class<out ProjectNode>,
    private val panelClass: Class<out EntryPanel>
) : EntryType {
    /**
     * The display name is fetched from Messages2 once, when the enum is initialized.
     */
    LAUNCH_AGENT(
        Messages2.message("serviceManagement.descriptor.agent", "Launch Agent"),
        Agent::class.java,
        LaunchAgentPanel::class.java
    ),
    LAUNCH_DAEMON(
        Messages2.message("serviceManagement.descriptor.daemon", "Launch Daemon"),
        Daemon::class.java,
        LaunchDaemonPanel::class.java
    );

    override fun getConfigClass(): Class<out ProjectNode?> {
        return configClass
    }

    override fun getPanelClass(): Class<out EntryPanel?> {
        return panelClass
    }

    /**
     * Returns the constant's name, such as "LAUNCH_AGENT", while toString returns the localized
     * display name.
     */
    override fun getName(): String {
        return name
    }

    override fun toString(): String {
        return verboseName
    }
}
