package com.install4j.b.d.b.jvmversions

/**
 * Entry panel for the DIRECTORY type in ModulePathEntryType, built with modulePathName.
 */
class ModulePathDirectoryEntryPanel : DirectoryEntry(modulePathName)
