/*
 * Manages the editable list of installation type configurations. Adding opens a dialog on a fresh
 * config and appends it only when the dialog is confirmed. Editing opens the same dialog on the
 * selected config and records an undoable edit. List additions, removals and moves are passed to a
 * shared TopLevelListSelectorSupport, and changes are reported upward through the customizer's
 * modified(). One InstallationTypeDialog is created lazily and reused for every add and edit. Undo
 * and redo copy bean snapshots back into the live config object instead of replacing it in the
 * list.
 */
package com.install4j.runtime.beans.customizers.installationtype;

import com.welneria.internal.gui.list.ListRenderer;
import com.welneria.internal.util.BeanUtil;
import com.install4j.undo.ChangeTarget;
import com.install4j.undo.SelectorBase;
import com.install4j.framework.undo.TopLevelListSelectorSupport;
import com.install4j.undo.ViewActivator;
import com.install4j.build.ProjectFrame;
import com.install4j.c.e.dialogs.IdAwareSelector;
import com.install4j.undo2.TableEditState;
import com.install4j.runtime.beans.BeanMessages;
import com.install4j.runtime.beans.screens.installationtype.InstallationTypeConfig;

import java.util.List;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class InstallationTypeSelector extends IdAwareSelector<InstallationTypeConfig> {
    private InstallationTypeCustomizer customizer;
    /**
     * Created on first use by editConfig and reused afterwards, so every add or edit goes through
     * this one instance with the config to work on set each time.
     */
    private InstallationTypeDialog dialog;
    /**
     * Receives every added, removed and moved element; the lambda defers building a TableEditState
     * from the view's current selector until the support asks for one.
     */
    private TopLevelListSelectorSupport<InstallationTypeConfig> topLevelListSelectorSupport;

    public InstallationTypeSelector(InstallationTypeCustomizer customizer) {
        super(customizer);
        this.customizer = customizer;
        topLevelListSelectorSupport = new TopLevelListSelectorSupport<>(this, customizer.getFrame(), () -> new TableEditState(customizer.getView().getSelector()));
    }

    @Override
    protected ListRenderer createCellRenderer() {
        return new InstallationTypeRenderer(this);
    }

    @Override
    public String getItemName(boolean singular) {
        if (singular) {
            return BeanMessages.message("installation.type.selector.item.name", "installation type");
        }
        return BeanMessages.message("installation.type.selector.item.name.plural", "installation types");
    }

    @Override
    public void modified() {
        customizer.modified();
    }

    @Override
    public void doAdd() {
        // The id is assigned only after the dialog is confirmed, so a cancelled add never asks the
        // project config for a new id and adds nothing.
        final InstallationTypeConfig config = new InstallationTypeConfig();
        if (editConfig(config)) {
            config.setId(String.valueOf(customizer.getFrame().getConfig().nextId()));
            addElement(config);
        }
    }

    /**
     * Returns true unless the dialog was cancelled; the dialog works on the passed config object
     * itself, which is why doEdit takes snapshots before and after calling this.
     */
    private boolean editConfig(final InstallationTypeConfig config) {
        if (dialog == null) {
            dialog = new InstallationTypeDialog(customizer);
        }
        dialog.setConfig(config);
        dialog.setVisible(true);
        return !dialog.isCanceled();
    }

    @Override
    protected void doEdit() {
        final int[] selectedIndices = getSelectedIndices();
        // Editing acts only on a single selection; with no rows or several rows selected, nothing
        // happens.
        if (selectedIndices.length == 1) {
            final int index = selectedIndices[0];
            final InstallationTypeConfig config = getElementsInternal().get(index);
            // This snapshot must be taken before the dialog runs, because the dialog changes
            // config in place; without it the undo edit would have no earlier values to restore.
            final InstallationTypeConfig oldConfig = new InstallationTypeConfig();
            BeanUtil.copyProperties(config, oldConfig);
            if (editConfig(config)) {
                // The second snapshot holds the confirmed values for redo, while the live config
                // itself goes into the edit, so undo and redo change the same object the list
                // holds.
                final InstallationTypeConfig newConfig = new InstallationTypeConfig();
                BeanUtil.copyProperties(config, newConfig);
                final ProjectFrame frame = customizer.getFrame();
                final InstallationTypeEdit edit = new InstallationTypeEdit(
                        config,
                        oldConfig,
                        newConfig,
                        BeanMessages.message("installation.type.selector.edited.undo.description", "Edited installation component"),
                        new TableEditState(customizer.getView().getSelector()),
                        getDisplayComponent(),
                        frame);
                frame.getUndoManager().addEdit(edit);
                // Repaints so the renderer shows the edited values at once.
                getDisplayComponent().repaint();
            }
        }
    }

    @Override
    protected boolean isEditSupported() {
        return true;
    }

    /**
     * This hook and the removed and moved hooks below hand each list change to the shared support
     * object, which keeps their handling in one place.
     */
    @Override
    protected void elementAdded(InstallationTypeConfig config) {
        topLevelListSelectorSupport.elementAdded(config);
    }

    @Override
    protected void elementsRemoved(int[] indices, List<InstallationTypeConfig> elements) {
        topLevelListSelectorSupport.elementsRemoved(indices, elements);
    }

    @Override
    protected void elementsMovedUp(int[] indices, List<InstallationTypeConfig> elements) {
        topLevelListSelectorSupport.elementsMovedUp(indices, elements);
    }

    @Override
    protected void elementsMovedDown(int[] indices, List<InstallationTypeConfig> elements) {
        topLevelListSelectorSupport.elementsMovedDown(indices, elements);
    }

    @Override
    public @Nls
    @NotNull
    String getUndoAddedText(InstallationTypeConfig element) {
        return BeanMessages.message("installation.type.selector.undo.added", "Added installation type");
    }

    @Override
    public @Nls
    @NotNull
    String getUndoRemovedText(int numElements, List<InstallationTypeConfig> elements) {
        // MessageFormat choice pattern: with numElements 1 the default text reads "Removed
        // installation type", and with 3 it reads "Removed 3 installation types"; the two moved
        // texts below follow the same rule.
        return BeanMessages.message("installation.type.selector.undo.removed", "Removed {0,choice,1#installation type|1<{0} installation types}", numElements);
    }

    @Override
    public @Nls
    @NotNull
    String getUndoMovedUpText(int numElements, List<InstallationTypeConfig> movedElements) {
        return BeanMessages.message("installation.type.selector.undo.moved.up", "Moved up {0,choice,1#installation type|1<{0} installation types}", numElements);
    }

    @Override
    public @Nls
    @NotNull
    String getUndoMovedDownText(int numElements, List<InstallationTypeConfig> movedElements) {
        return BeanMessages.message("installation.type.selector.undo.moved.down", "Moved down {0,choice,1#installation type|1<{0} installation types}", numElements);
    }

    /**
     * Undoable edit for one changed installation type: it holds the live config plus before and
     * after snapshots and copies one of the snapshots onto the live object.
     */
    private class InstallationTypeEdit extends SelectorBase {
        private final InstallationTypeConfig config;
        private final InstallationTypeConfig oldConfig;
        private final InstallationTypeConfig newConfig;

        public InstallationTypeEdit(InstallationTypeConfig config, InstallationTypeConfig oldConfig, InstallationTypeConfig newConfig, String undoText, ViewActivator activator, JComponent component, ChangeTarget changeTarget) {
            super(undoText, activator, component, changeTarget);
            this.config = config;
            this.oldConfig = oldConfig;
            this.newConfig = newConfig;
        }

        @Override
        protected void undoChange() {
            copyValues(oldConfig, config);
        }

        @Override
        protected void redoChange() {
            copyValues(newConfig, config);
        }

        private void copyValues(InstallationTypeConfig source, InstallationTypeConfig dest) {
            BeanUtil.copyProperties(source, dest);
            // Repaints through the outer selector so the list shows the values just restored by
            // undo or redo.
            InstallationTypeSelector.this.getDisplayComponent().repaint();
        }

    }

}
