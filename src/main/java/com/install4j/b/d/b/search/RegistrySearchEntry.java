package com.install4j.b.d.b.search;

import com.install4j.entry.panel.EntryDialog;
import com.install4j.ide.config.beans.SearchSequence;
import com.install4j.ide.ui.common.entry.DescriptionEntryPanel;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;

import org.jetbrains.annotations.NotNull;

/**
 * Registry and standard locations entry. Its description is the help text of the search sequence
 * list that the dialog belongs to.
 */
public class RegistrySearchEntry extends DescriptionEntryPanel {

    public RegistrySearchEntry() {
        super(null);
    }

    @Override
    public void initPanel(@NotNull EntryDialog dialog) {
        setDescription(((SearchSequenceEntryDialog) dialog).getHelpText());
        super.initPanel(dialog);
    }

    @Override
    public ProjectNode createConfig(@NotNull ProjectFile config) {
        return new SearchSequence.Registry(config);
    }
}
