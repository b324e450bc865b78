/*
 * An entry panel with no settings of its own: it shows only a description label that fills the
 * panel. Loading, saving and clearing do nothing, and validation always passes. Subclasses pass
 * the text to the constructor or set it later.
 */
package com.install4j.ide.ui.common.entry;

import com.welneria.internal.gui.DescriptionLabel;
import com.install4j.entry.panel.EntryDialog;
import com.install4j.entry.panel.EntryPanel;
import com.install4j.launcher2.ProjectNode;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Entry without settings of its own: the panel only describes what the entry does. Subclasses
 * create the node.
 */
public abstract class DescriptionEntryPanel extends EntryPanel {
    @Nullable
    private String description;

    protected DescriptionEntryPanel(@Nullable String description) {
        this.description = description;
    }

    /**
     * A new text is shown only if it is set before initPanel, which reads the field once when it
     * builds the label.
     */
    protected void setDescription(@Nullable String description) {
        this.description = description;
    }

    @Override
    public void initPanel(@NotNull EntryDialog dialog) {
        setLayout(new MigLayout("insets 0, wrap", "[grow]", "[grow]"));
        // A single grown cell holds the label, so the label takes all the space the panel gets.
        add(new DescriptionLabel(description), "grow, w 100");
    }

    @Override
    public void loadFromConfig(@NotNull ProjectNode project) {
    }

    @Override
    public void saveToConfig(@NotNull ProjectNode project) {
    }

    @Override
    public void clear() {
    }

    @Override
    public boolean validateInput() {
        return true;
    }
}
