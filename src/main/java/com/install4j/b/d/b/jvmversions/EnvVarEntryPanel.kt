/*
 * Declares the environment-variable entry panel as an EnvVarEntry from classPathName.
 */
package com.install4j.b.d.b.jvmversions

class EnvVarEntryPanel : EnvVarEntry(classPathName)
