/*
 * Configures a search sequence list for locating a JDK through the Windows registry and standard
 * locations. It supplies the header, help and registry labels and the entry types offered, and
 * returns files without resolving them against the project file.
 */
package com.install4j.c.e.jresearch;

import com.install4j.launcher2.ConfigListener;
import com.install4j.launcher2.ProjectFile;
import com.install4j.entry.TableContext;
import com.install4j.config.editor.StepHandler;
import com.install4j.b.d.b.search.SearchEntryType;
import com.install4j.b.d.b.search.SearchSequenceEntryList;
import com.install4j.build.Messages2;

import java.awt.Component;
import java.io.File;
import java.util.List;

public class JdkRegistrySearchSequence extends SearchSequenceEntryList {
    public JdkRegistrySearchSequence(Component owner, TableContext context, ConfigListener listener, StepHandler elementWithCustomEditor) {
        super(owner, context, listener, elementWithCustomEditor);
    }

    @Override
    protected String getHeaderText() {
        return Messages2.message("searchSequence.registry.entryType.label", "Search Windows registry and standard locations");
    }

    @Override
    protected String getHelpText() {
        return Messages2.message("searchSequence.registry.description", "Search the Windows registry and all standard locations for a suitable JDK. ");
    }

    @Override
    protected List<SearchEntryType> getEntryTypes() {
        // Offered entry types in this order: installations, registry, directory and environment
        // variable; List.of makes the list unmodifiable.
        return List.of(SearchEntryType.INSTALLATIONS, SearchEntryType.REGISTRY,  SearchEntryType.DIRECTORY, SearchEntryType.ENVVAR);
    }

    @Override
    protected String getRegistryText() {
        return Messages2.message("searchSequence.registry.entryTypeDescriptor.label", "Registry and standard locations");
    }

    @Override
    protected File resolveFile(File file, ProjectFile projectFile) {
        // The file is returned as given and the project file is ignored.
        return file;
    }
}
