/*
 * Computes the modules that would ship for the current platform when all launchers are included.
 * It also warns when explicitly excluded modules come back because included modules require them.
 * listModules resolves the selected JDK and collects module names from the subclass's default
 * project nodes and launchers. It resolves those names against the JDK directory and then adds
 * each module's requirements from the JDK's cached modules file. Subclasses supply the frame, the
 * nodes and the launchers, and ModuleListButton calls listModules from its action listener.
 */
package com.install4j.c.e.d.jdkselect

import com.welneria.internal.gui.AppWindows
import com.install4j.AppUi
import com.install4j.build.ProjectFrame
import com.install4j.build.Messages2
import com.install4j.config.launcher.BundleFileAssociationScanner
import com.install4j.config.launcher.Launcher
import com.install4j.jdk.JdkCache
import com.install4j.jdk.ModuleInfoReader
import com.install4j.launcher2.ProjectNode
import javax.swing.JOptionPane

abstract class IncludedModulesButton : ModuleListButton(
        Messages2.message("modules.included.action", "Show Included Modules"),
        Messages2.message("modules.included.title", "Included Modules"),
        Messages2.message("modules.included.header", "Modules for current platform if all launchers are included:")
) {
    init {
        name = SHOW_INCLUDED_BUTTON_NAME
    }

    protected abstract fun getContext(): ProjectFrame
    protected abstract fun getDefaultItems(): List<ProjectNode>
    protected abstract fun getLauncherEntries(): List<Launcher>


    override fun listModules(): List<String>? {
        val config = getContext().config
        val jdkLocation = getSelectedJdk() ?: return null
        val jdkFile = jdkLocation.getJdkFile()
        jdkFile ?: return null
        val projectNodes = getDefaultItems()
        val launchers = getLauncherEntries()

        // The frame's config must be non-null here. Each launcher is wrapped in a
        // BundleFileAssociationScanner over that launcher's fileset.
        val fqModuleNames = ModuleInfoReader.collectModuleNames(projectNodes, launchers, config!!) { wrapItem(it) }
        val jdkModuleNames = ModuleInfoReader.resolveModules(jdkFile.parentFile, fqModuleNames)
        // modulesFile maps a module to the modules it requires and may be null. When it is null,
        // no excluded module finds a requirer, so there is no warning and the resolved names are
        // returned as they are.
        val modulesFile = with(JdkCache) { jdkFile.readModulesFile() }
        // for each excluded module, the included modules that require it
        val unlistedModuleMap = ModuleInfoReader.getExcludedModules(fqModuleNames).associateWith { excluded -> jdkModuleNames.filter { module ->
            modulesFile?.get(module)?.contains(excluded) ?: false
        }.sorted() }
        // Excluded modules that no included module requires are dropped without notice. Only those
        // with at least one requirer are reported.
        val requiredExcludedModules = unlistedModuleMap.filterValues { it.isNotEmpty() }
        if (requiredExcludedModules.isNotEmpty()) {
            // The message text depends on the number of requirers. For example, an excluded module
            // required by three modules gives size - 1 = 2, so the manyOthers line names the first
            // requirer in sorted order plus "2 other modules".
            AppUi.showMessage(AppWindows.getActiveWindow(), Messages2.message("modules.reAdded.title", "Excluded modules were re-added"),
                "(?raw)" + Messages2.message("modules.reAdded.intro", "Some explicitly excluded modules are required by other included modules:") + "\n\n" +
            requiredExcludedModules.map { entry ->
                "* ${when (entry.value.size - 1) {
                    0 -> Messages2.message("modules.reAdded.line", "{0,comment:excluded module} by {1,comment:including module}", entry.key, entry.value.first())
                    1 -> Messages2.message("modules.reAdded.line.oneOther", "{0,comment:excluded module} by {1,comment:including module} and 1 other module", entry.key, entry.value.first())
                    else -> Messages2.message("modules.reAdded.line.manyOthers", "{0,comment:excluded module} by {1,comment:including module} and {2,comment:other module count} other modules", entry.key, entry.value.first(), entry.value.size - 1)
                }}"
            }.joinToString("\n"), JOptionPane.WARNING_MESSAGE)
        }

        // With a modules file, each resolved module's requirements are appended, then duplicates
        // and empty names are removed and the list is sorted. For example, [b, a] with a→[c] and
        // b→[c, ""] gives [a, b, c].
        return if (modulesFile != null) {
            val allModules = jdkModuleNames.toMutableList()
            // Only one level is added here: requirements of the appended modules are not looked
            // up.
            jdkModuleNames.forEach {
                allModules += modulesFile[it] ?: listOf()
            }
            allModules.distinct().filter { !it.isEmpty() }.sorted()
        } else  jdkModuleNames
    }

    private fun getItemName(launcher: Launcher) = launcher.getFileset()

    private fun wrapItem(launcher: Launcher) = BundleFileAssociationScanner(getContext()) { getItemName(launcher) }

    companion object {
        /**
         * Set as the Swing component name in init.
         */
        const val SHOW_INCLUDED_BUTTON_NAME = "showIncludedJresButton"
    }
}
