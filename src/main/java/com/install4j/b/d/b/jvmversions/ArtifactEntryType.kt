package com.install4j.b.d.b.jvmversions

import com.install4j.entry.panel.EntryPanel
import com.install4j.entry.panel.EntryType
import com.install4j.launcher2.ProjectNode

/**
 * Entry type of a class path or module path entry; directory types are disabled where only
 * archives may be added.
 */
interface ArtifactEntryType : EntryType {
    val configComponentClass: Class<out ProjectNode>
    val entryPanelClass: Class<out EntryPanel>
    val isDirectory: Boolean
    val key: String

    override fun getConfigClass(): Class<out ProjectNode> = configComponentClass

    override fun getPanelClass(): Class<out EntryPanel> = entryPanelClass

    override fun getName(): String = key
}
