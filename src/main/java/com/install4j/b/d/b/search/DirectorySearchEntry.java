/*
 * Entry panel for a search-sequence step that adds a fixed directory. It creates a
 * SearchSequence.Directory node and validates the path field with checkTextField. Its directory
 * chooser comes from the StepHandler held by the enclosing SearchSequenceEntryDialog.
 */
package com.install4j.b.d.b.search;

import com.install4j.launcher.Messages2;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;
import com.install4j.ide.config.beans.SearchSequence;
import com.install4j.entry.panel.DirectoryEntryPanel;
import com.install4j.runtime.filechooser.DirectoryChooser;

import org.jetbrains.annotations.NotNull;

public class DirectorySearchEntry extends DirectoryEntryPanel {

    public DirectorySearchEntry() {
        super(Messages2.messageRef("entry.type.directory.header"), Messages2.html("search.sequence.directory.description", "Add the specified directory to the search sequence.") + relativePathDescription);
    }

    @Override
    protected DirectoryChooser getDirectoryChooser() {
        // Assumes the panel sits in a SearchSequenceEntryDialog; in any other dialog the cast
        // fails.
        return ((SearchSequenceEntryDialog)getDialog()).getEntry().getDirectoryChooser(true);
    }

    @Override
    public ProjectNode createConfig(@NotNull ProjectFile config) {
        return new SearchSequence.Directory(config);
    }

    @Override
    public boolean validateInput() {
        return checkTextField(getTextField(), Messages2.messageRef("entry.directory.name"));
    }

    @Override
    protected String getDialogTitle() {
        return Messages2.messageRef("entry.directory.chooser.title");
    }
}
