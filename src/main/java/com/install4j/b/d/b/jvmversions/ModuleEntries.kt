package com.install4j.b.d.b.jvmversions

import kotlin.enums.EnumEntries

/**
 * Entry dialog for module path entries; it offers every EntryType2 constant.
 */
class ModuleEntries(panel: ModulePathEntry) :
    PathEntry(panel) {

    protected fun getSelectedPanel(): EnumEntries<EntryType2> {
        return EntryType2.entries
    }

    override fun getTypes(): kotlin.collections.List<ArtifactEntryType> {
        return getSelectedPanel()
    }
}
