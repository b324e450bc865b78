/*
 * Declares the archive entry panel as an ArchiveEntry built from classPathName.
 */
package com.install4j.b.d.b.jvmversions

class ArchiveEntryPanel : ArchiveEntry(classPathName)
