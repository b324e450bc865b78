package com.install4j.b.d.b.jvmversions

/**
 * Reuses the shared directory panel with the class path name.
 */
class DirectoryEntryPanel : DirectoryEntry(classPathName)
