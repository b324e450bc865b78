/*
 * Base editor for class path entries. It reports CLASSPATH artifact mode, gives singular and
 * plural localized item names, and uses an EntryTypeModel both as its model and as its entry
 * dialog.
 */
package com.install4j.b.d.b.jvmversions

import com.install4j.launcher.Messages2
import com.install4j.config.editor.MainClassPanel
import com.install4j.entry.panel.EntryDialog
import com.install4j.launcher2.ArtifactMode

abstract class ClassPathEntry(panel: MainClassPanel) : ConfigEntryEditor(panel) {

    protected override fun createModel(): PathEntry {
        return EntryTypeModel(this)
    }

    override fun getArtifactMode(): ArtifactMode {
        return ArtifactMode.CLASSPATH
    }

    protected override fun getItemName(plural: Boolean): String {
        return if (plural)
            Messages2.message("java.invocation.classPath.items.label", "class path entries")
        else Messages2.message(
            "java.invocation.classPath.item.label",
            "class path entry"
        )
    }


    /**
     * A new EntryTypeModel is built through createModel on every call, so no dialog instance is
     * reused between invocations.
     */
    override fun createEntryDialog(): EntryDialog {
        return createModel()
    }
}
