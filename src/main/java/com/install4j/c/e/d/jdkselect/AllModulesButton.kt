/*
 * Lists the module names that JdkBundleUtil reads from the parent directory of the selected JDK's
 * file. An unresolved JDK yields null, which makes ModuleListButton.showModules return without
 * showing anything.
 */
package com.install4j.c.e.d.jdkselect

import com.install4j.build.Messages2
import com.install4j.jdk.JdkBundleUtil

abstract class AllModulesButton : ModuleListButton(
        Messages2.message("modules.all.action", "Show All Modules"),
        Messages2.message("modules.all.title", "All Modules"),
        Messages2.message("modules.all.header", "All modules in the selected JDK:")
) {
    override fun listModules(): List<String>? {
        val jdkLocation = getSelectedJdk() ?: return null
        val modules = jdkLocation.getJdkFile().parentFile
        return JdkBundleUtil.readModuleNames(modules)
    }

}
