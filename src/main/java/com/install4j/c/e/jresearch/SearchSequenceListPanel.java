/*
 * Manages the list of JRE search sequence entries and records each change for undo. The overridden
 * hooks for add, remove, move up, move down and edit each forward to the one ElementListManager
 * created in the constructor, and the text methods supply the labels for those undo steps. Removal
 * and move labels switch to a plural form with the entry count when more than one index is
 * involved. The added and edited labels never depend on the element.
 */
package com.install4j.c.e.jresearch;

import com.welneria.internal.gui.view.ViewSelectorItem;
import com.install4j.launcher2.ConfigListener;
import com.install4j.launcher2.ProjectNode;
import com.install4j.config.editor.StepHandler;
import com.install4j.undo.ElementListManager;
import com.install4j.undo.ViewActivator;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;

import java.awt.Component;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SearchSequenceListPanel extends JdkRegistrySearchSequence {
    private ElementListManager<ProjectNode> elementManager;

    public SearchSequenceListPanel(Component panelForDialog, ViewSelectorItem selectorItem, ProjectFrame frame, ConfigListener configListener, StepHandler configEditor) {
        super(panelForDialog, frame, configListener, configEditor);
        // selectorItem is used only here, to build the view activator provider given to the
        // manager; the superclass receives the other arguments but not this one.
        this.elementManager = new ElementListManager<>(this, frame, ViewActivator.providerForViewSelectorItem(selectorItem, frame));
    }

    /**
     * elementAdded funnels into this method, so it is the single path by which a new entry reaches
     * the manager.
     */
    protected void addEntry(ProjectNode entry) {
        elementManager.elementAdded(entry);
    }

    @Override
    protected void elementsRemoved(int[] prevSelection, List<ProjectNode> removedElements) {
        elementManager.elementsRemoved(prevSelection, removedElements);
    }

    @Override
    protected void elementsMovedUp(int[] indices, List<ProjectNode> movedElements) {
        elementManager.elementsMovedUp(indices, movedElements);
    }

    @Override
    protected void elementsMovedDown(int[] indices, List<ProjectNode> movedElements) {
        elementManager.elementsMovedDown(indices, movedElements);
    }

    @Override
    protected void editEntry(@NotNull ProjectNode editedNode, @NotNull String oldConfig) {
        elementManager.edited(editedNode, oldConfig);
    }

    @NotNull
    public String getAddedEntryText(ProjectNode element) {
        // The element is ignored; every added entry gets the same label.
        return Messages2.message("searchSequence.undo.added", "Added search sequence entry", new Object[0]);
    }

    @Override
    @NotNull
    public String getUndoRemovedText(int indicesSize, List<ProjectNode> elements) {
        // Only the count decides the form: 3 removed entries give the plural message with 3 filled
        // in, while 1 or 0 give the singular message.
        if (indicesSize > 1) {
            return Messages2.message("searchSequence.undo.removed.plural", "Removed {0,comment:entry count} search sequence entries",
                    new Object[]{indicesSize});
        } else {
            return Messages2.message("searchSequence.undo.removed.single", "Removed search sequence entry", new Object[0]);
        }
    }

    @Override
    @NotNull
    public String getUndoMovedUpText(int indicesSize, List<ProjectNode> elements) {
        // Same rule as for removal: a count above 1 picks the plural text.
        if (indicesSize > 1) {
            return Messages2.message("searchSequence.undo.movedUp.plural",
                    "Moved up {0,comment:entry count} search sequence entries", new Object[]{indicesSize});
        } else {
            return Messages2.message("searchSequence.undo.movedUp.single", "Moved up search sequence entry", new Object[0]);
        }
    }

    @Override
    @NotNull
    public String getUndoMovedDownText(int indicesSize, List<ProjectNode> elements) {
        if (indicesSize > 1) {
            return Messages2.message("searchSequence.undo.movedDown.plural",
                    "Moved down {0,comment:entry count} search sequence entries", new Object[]{indicesSize});
        } else {
            return Messages2.message("searchSequence.undo.movedDown.single", "Moved down search sequence entry", new Object[0]);
        }
    }

    @NotNull
    public String getEditedEntryText(ProjectNode element) {
        return Messages2.message("searchSequence.undo.edited", "Edited search sequence entry", new Object[0]);
    }

    @Override
    protected void elementAdded(ProjectNode element) {
        addEntry(element);
    }

    @Override
    @NotNull
    public String getUndoEditedText(ProjectNode o) {
        // Delegates to getEditedEntryText, so both the undo text and the edited text come from one
        // message.
        return getEditedEntryText(o);
    }

    @Override
    @NotNull
    public String getUndoAddedText(ProjectNode element) {
        return getAddedEntryText(element);
    }
}
