package com.install4j.b.d.b.jvmversions

/**
 * Entry panel for the DIRECTORY type in EntryType2, built with modulePathName.
 */
class DirectoryEntry3 : DirectoryEntry2(modulePathName)
