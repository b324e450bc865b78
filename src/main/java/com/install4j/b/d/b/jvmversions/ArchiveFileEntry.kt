package com.install4j.b.d.b.jvmversions

/**
 * Entry panel for the ARCHIVE type in ModulePathEntryType, built with modulePathName.
 */
class ArchiveFileEntry : ArchiveEntry(modulePathName)
