/*
 * Provides the editor panel for a launchd daemon entry. It adds no controls, so only the base
 * executable and identifier fields are edited. It supplies the daemon description text and creates
 * Daemon nodes.
 */
package com.install4j.c.e.g.macos

import com.install4j.build.Messages2
import com.install4j.config.macos.LaunchdService.Daemon
import com.install4j.launcher2.ProjectFile
import com.install4j.runtime.beans.actions.services.InstallServiceActionBeanInfo

class LaunchDaemonPanel : ServiceEntryPanel() {
    override fun getDescription(): String {
        return Messages2.buildHtml(
            "serviceManagement.daemon.info.description",
            """
     Add a launch daemon to the application bundle. Launch daemons run as root and are started when the system boots.
     They typically do not access the user interface.
     <p>This is a replacement for the "{0,comment:action name}" action, which is not recommended for single bundle archives
     because it does not remove the service on uninstallation.</p>
     """.trimIndent()
        ).format(
            InstallServiceActionBeanInfo.NAME
        )
    }

    /**
     * Creates the node that the inherited load and save methods then cast to LaunchdService.
     */
    override fun createConfig(projectFile: ProjectFile): Daemon {
        return Daemon(projectFile)
    }
}
