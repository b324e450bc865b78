/*
 * Defines the four kinds of module entry. Each kind pairs a localized display name with the config
 * node class it stands for and the panel class that edits it. ModuleEntryDialog offers all of them
 * through getTypes. toString returns the display name, and getName returns the constant name, so a
 * stored identifier does not change with the language. Each name is passed through
 * Objects.requireNonNull with the detail text " must not be null", so a null message would stop
 * enum initialization with a NullPointerException.
 */
package com.install4j.c.e.d.jdkselect

import com.install4j.build.Messages2.message
import com.install4j.launcher2.ProjectNode
import com.install4j.entry.panel.EntryPanel
import com.install4j.entry.panel.EntryType
import com.install4j.config.jre.JreModules

import java.util.Objects

enum class ModuleEntryType(
    private val verboseName: String,
    private val configComponentClass: Class<out ProjectNode>,
    private val panelClass: Class<out EntryPanel>
) : EntryType {
    SELECTED_MODULES(
        Objects.requireNonNull<String>(
            message(
                "modules.entry.selectedModules.verbose",
                "Selected JDK Modules"
            ), " must not be null"
        ),
        JreModules.JreModule::class.java,
        ModulesPanel::class.java
    ),
    DEFAULT_MODULES(
        Objects.requireNonNull<String>(
            message(
                "modules.entry.defaultModules.verbose",
                "Default JDK modules"
            ), " must not be null"
        ),
        JreModules.DefaultModules::class.java,
        ModuleSetEntry::class.java
    ),
    JMOD(
        Objects.requireNonNull<String>(
            message("modules.entry.jmod.verbose", "JMOD"),
            " must not be null"
        ),
        JreModules.JmodModule::class.java,
        JmodFileEntry::class.java
    ),
    JMOD_DIRECTORY(
        Objects.requireNonNull<String>(
            message(
                "modules.entry.jmodDirectory.verbose",
                "JMOD directory"
            ), " must not be null"
        ),
        JreModules.JmodDirectoryModule::class.java,
        JmodDirectoryEntry::class.java
    );

    /**
     * The node class, such as JreModules.JmodModule for JMOD, identifies which configuration
     * object an entry of this kind represents.
     */
    override fun getConfigClass(): Class<out ProjectNode> {
        return configComponentClass
    }

    override fun getPanelClass(): Class<out EntryPanel> {
        return panelClass
    }

    /**
     * Returns the constant name, for example "JMOD_DIRECTORY", not the localized verbose name.
     */
    override fun getName(): String {
        return name
    }

    /**
     * Returns the localized name, for example "JMOD directory", which is the text shown where the
     * constant is rendered as a string.
     */
    override fun toString(): String {
        return verboseName
    }
}
