package com.install4j.b.d.b.jvmversions

/**
 * Entry panel for the ENVVAR type in EntryType2, built with modulePathName.
 */
class EnvVarEntry2 : EnvVarEntry(modulePathName)
