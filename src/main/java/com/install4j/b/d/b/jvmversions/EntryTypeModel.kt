/*
 * A PathEntry model offering every EntryType constant in declaration order.
 */
package com.install4j.b.d.b.jvmversions

import kotlin.enums.EnumEntries

class EntryTypeModel(entry: ClassPathEntry) : PathEntry(entry) {
    override fun getTypes(): List<ArtifactEntryType> =
        EntryType.entries
}
