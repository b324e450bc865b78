/*
 * An abstract panel for an entry that names an environment variable, described with envVarName. It
 * copies that name between its text field and an EnvVarEntry config node.
 */
package com.install4j.b.d.b.jvmversions

import com.install4j.launcher.Messages2
import com.install4j.entry.panel.EnvironmentVariableEntryPanel
import com.install4j.launcher2.ProjectFile
import com.install4j.launcher2.ProjectNode
import com.install4j.settings.config.ClasspathContainer.EnvVarEntry as EnvVarEntryConfig

abstract class EnvVarEntry(envVarName: String) : EnvironmentVariableEntryPanel(Messages2.message("entry.artifact.addEnvvar.description", "Add the contents of the specified environment variable to the {0}.", envVarName)) {
    override fun loadFromConfig(node: ProjectNode) {
        // The cast throws ClassCastException if a node of another entry type is passed.
        val entry: EnvVarEntryConfig = node as EnvVarEntryConfig
        textField.setText(entry.getName(false))
    }

    override fun saveToConfig(node: ProjectNode) {
        val entry: EnvVarEntryConfig = node as EnvVarEntryConfig
        // Trimming every char up to ' ' drops leading and trailing spaces and control characters,
        // so " JAVA_HOME\n" is stored as "JAVA_HOME".
        entry.setName(textField.getText().trim { it <= ' ' })
    }

    override fun createConfig(projectFile: ProjectFile): ProjectNode {
        return EnvVarEntryConfig(projectFile)
    }
}
