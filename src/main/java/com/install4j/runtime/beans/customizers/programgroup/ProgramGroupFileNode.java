/*
 * Tree node for a file or URL entry that edits its ProgramGroupEntryConfig directly. Renaming,
 * whether through setName or setUserObject, writes the new text into the config's name. getName
 * reads the config's simple name.
 */
package com.install4j.runtime.beans.customizers.programgroup;

import com.install4j.definition.tree.BaseNode;
import com.install4j.definition.tree.NamedNode;
import com.install4j.runtime.beans.screens.components.ProgramGroupEntryConfig;

public class ProgramGroupFileNode extends BaseNode implements NamedNode {

    private ProgramGroupEntryConfig config;

    public ProgramGroupFileNode(ProgramGroupEntryConfig config) {
        super(config.getName());
        this.config = config;
    }

    @Override
    public void setUserObject(Object userObject) {
        super.setUserObject(userObject);
        // Keeps the config's name in step with the node label; userObject must not be null.
        config.setName(userObject.toString());
    }

    public ProgramGroupEntryConfig getConfig() {
        return config;
    }

    @Override
    public String getName() {
        return config.getSimpleName();
    }

    @Override
    public void setName(String name) {
        setUserObject(name);
    }

    @Override
    protected Object getConfigForRefresh() {
        return config;
    }
}
