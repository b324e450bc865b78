/*
 * Entry panel for the search-sequence step that looks for JREs bundled by earlier installations
 * with the same application ID. It only shows a description and creates a
 * SearchSequence.PreviousInstallations node, declaring no input of its own.
 */
package com.install4j.b.d.b.search;

import com.install4j.launcher.Messages2;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;
import com.install4j.ide.config.beans.SearchSequence;
import com.install4j.ide.ui.common.entry.DescriptionEntryPanel;

import org.jetbrains.annotations.NotNull;

public class InstallationsSearchEntry extends DescriptionEntryPanel {
    public InstallationsSearchEntry() {
        super(Messages2.text("search.sequence.installations.description", "Search for bundled JREs from previous installations with this application ID." +
                                                                        "\n\nOnly the installer will perform this search. If the application is installed in another directory the \"Install files\" action will copy the used JRE bundle if necessary."));
    }

    @Override
    public ProjectNode createConfig(@NotNull ProjectFile config) {
        return new SearchSequence.PreviousInstallations(config);
    }
}
