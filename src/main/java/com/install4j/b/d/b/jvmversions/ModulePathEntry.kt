package com.install4j.b.d.b.jvmversions

import com.install4j.launcher.Messages2
import com.install4j.config.editor.MainClassPanel
import com.install4j.entry.panel.EntryDialog
import com.install4j.launcher2.ArtifactMode

/**
 * Base editor for module path entries. It matches ClassPathEntry but reports MODULE mode and
 * offers the ModulePathEntryType types through ModuleEntries.
 */
abstract class ModulePathEntry(panel: MainClassPanel) : ConfigEntryEditor(panel) {
    protected override fun createModel(): PathEntry {
        return ModuleEntries(this)
    }

    override fun getArtifactMode(): ArtifactMode {
        return ArtifactMode.MODULE
    }

    override fun getItemName(plural: Boolean): String {
        return if (plural) Messages2.message(
            "java.invocation.modulePath.items.label",
            "module path entries"
        ) else Messages2.message(
            "java.invocation.modulePath.item.label",
            "module path entry"
        )
    }


    /**
     * Builds a new ModuleEntries on every call.
     */
    override fun createEntryDialog(): EntryDialog {
        return createModel()
    }
}
