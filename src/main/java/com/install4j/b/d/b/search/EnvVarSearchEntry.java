/*
 * Entry panel for a search-sequence step that tries a Java runtime at the location held in an
 * environment variable. It moves the variable name between its text field and a
 * SearchSequence.EnvironmentVariable node.
 */
package com.install4j.b.d.b.search;

import com.install4j.launcher.Messages2;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;
import com.install4j.ide.config.beans.SearchSequence;
import com.install4j.entry.panel.EnvironmentVariableEntryPanel;

import org.jetbrains.annotations.NotNull;

public class EnvVarSearchEntry extends EnvironmentVariableEntryPanel {

    public EnvVarSearchEntry() {
        super(Messages2.message("search.sequence.envvar.description", "Try to invoke a JRE/JDK at the location given in the specified environment variable.", new Object[0]));
    }

    @Override
    public void loadFromConfig(@NotNull ProjectNode node) {
        // The cast assumes the node is an EnvironmentVariable entry, such as one made by
        // createConfig.
        SearchSequence.EnvironmentVariable envVarEntry = (SearchSequence.EnvironmentVariable)node;
        getTextField().setText(envVarEntry.getVariableName(false));
    }

    /**
     * The name is trimmed before it is stored, so spaces typed around it in the field are dropped.
     */
    @Override
    public void saveToConfig(@NotNull ProjectNode node) {
        ((SearchSequence.EnvironmentVariable)node).setVariableName(getTextField().getText().trim());
    }

    @Override
    public ProjectNode createConfig(@NotNull ProjectFile config) {
        return new SearchSequence.EnvironmentVariable(config);
    }
}
