package com.install4j.b.d.b.jvmversions

import kotlin.enums.EnumEntries

/**
 * Entry dialog for module path entries; it offers every ModulePathEntryType constant.
 */
class ModuleEntries(panel: ModulePathEntry) :
    PathEntry(panel) {

    protected fun getSelectedPanel(): EnumEntries<ModulePathEntryType> {
        return ModulePathEntryType.entries
    }

    override fun getTypes(): kotlin.collections.List<ArtifactEntryType> {
        return getSelectedPanel()
    }
}
