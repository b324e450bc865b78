package com.install4j.b.d.b.jvmversions

/**
 * Entry panel for the ENVVAR type in ModulePathEntryType, built with modulePathName.
 */
class ModulePathEnvVarEntryPanel : EnvVarEntry(modulePathName)
