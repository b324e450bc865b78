/*
 * Dialog for defining one search-sequence entry, which takes most of its answers from the
 * SearchSequenceEntryList that created it. The list supplies the offered entry types, the registry
 * type's name, the help text and the file mapping. The StepHandler from the list is kept for
 * DirectorySearchEntry, which reads its directory chooser from it.
 */
package com.install4j.b.d.b.search;

import com.install4j.launcher.Messages2;
import com.install4j.launcher2.ConfigListener;
import com.install4j.launcher2.ProjectFile;
import com.install4j.entry.TableContext;
import com.install4j.entry.panel.EntryDialog;
import com.install4j.entry.panel.EntryType;
import com.install4j.config.editor.StepHandler;

import java.io.File;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class SearchSequenceEntryDialog extends EntryDialog {

    /**
     * Width in pixels handed to the base class through getFrameWidth.
     */
    private static final int FRAME_WIDTH = 500;
    private final SearchSequenceEntryList entryList;
    private StepHandler entry;

    public SearchSequenceEntryDialog(SearchSequenceEntryList entryList, JComponent parent, TableContext entryConfig,
                                     ConfigListener context, StepHandler entry) {
        super(SwingUtilities.getWindowAncestor(parent), entryConfig, context);
        this.entryList = entryList;
        // The entry is stored before initialize runs, so anything initialize reaches, such as
        // getEntry, already sees it.
        edit(entry);
    }

    @Override
    protected List<? extends EntryType> getTypes() {
        return entryList.getEntryTypes();
    }

    @Override
    protected String getTypeName(EntryType type) {
        // Only the registry type takes its name from the list, so each list subclass can word it;
        // every other type uses the base name.
        if (type == SearchEntryType.REGISTRY) {
            return entryList.getRegistryText();
        }
        return super.getTypeName(type);
    }

    @Override
    protected String getTypeLabel(EntryType type) {
        return "newline";
    }

    /**
     * Returns the StepHandler given to the constructor.
     * DirectorySearchEntry gets its directory chooser from it.
     */
    public StepHandler getEntry() {
        return entry;
    }

    /**
     * Returns the list's help text.
     */
    public String getHelpText() {
        return entryList.getHelpText();
    }

    @Override
    public File mapFile(File path, ProjectFile config) {
        // File mapping is left to the list subclass's resolveFile, with the project file passed
        // along.
        return entryList.resolveFile(path, config);
    }

    @Override
    protected String getTitleText() {
        return Messages2.message("search.sequence.entry.dialog.title", "Define Search Sequence Entry", new Object[0]);
    }

    @Override
    protected int getFrameWidth() {
        return FRAME_WIDTH;
    }

    /**
     * Called only by the constructor.
     */
    private void edit(StepHandler entry) {
        this.entry = entry;
        initDialog();
    }


}
