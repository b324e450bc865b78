/*
 * Manages the list of merged projects shown in the merged-projects step. Adding and editing go
 * through one MergedProjectDialog that is created on first use. Additions, removals, moves, enable
 * changes and edits are passed to an ElementListManager built with this selector and the step's
 * frame. After a file-merging project is added, or when the sync action runs, file set names from
 * the merged projects are compared with this project's file sets. After a yes/no prompt, any
 * missing names are created here, and each change is reported through step.modified().
 */
package com.install4j.mergedprojects;

import com.welneria.internal.gui.ConfirmChoice;
import com.welneria.internal.gui.ProgressRunner;
import com.welneria.internal.gui.list.ListRenderer;
import com.welneria.internal.gui.menus.PopupMenuBuilder;
import com.welneria.internal.gui.toolbar.Toolbar;
import com.welneria.internal.gui.selector.file.SelectorBase;
import com.install4j.AppUi;
import com.install4j.launcher.Dialogs;
import com.install4j.Install4JApplication;
import com.install4j.undo.ElementListManager;
import com.install4j.undo.ViewActivator;
import com.install4j.config.FileSettings;
import com.install4j.config.Install4JConfig;
import com.install4j.config.files.FileSet;
import com.install4j.config.jre.MergedProject;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.ui.files.DistributionTreeStep;
import com.install4j.c.e.jresearch.MergedProjectsStep;
import com.install4j.mergedprojects.actions.OpenProjectAction;
import com.install4j.mergedprojects.actions.SyncFileSetsAction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class MergedProjectSelector extends SelectorBase {

    private MergedProjectsStep step;
    private SyncFileSetsAction syncAction;
    private OpenProjectAction openAction;
    /**
     * Created by ensureDialog on the first add or edit and reused after that.
     */
    private MergedProjectDialog dialog;
    /**
     * Every add, remove, move, enable change and edit on the list is passed on to this manager.
     */
    private ElementListManager<MergedProject> elementList;

    /**
     * Returns the same step as getStep.
     */
    public MergedProjectsStep getParentView() {
        return step;
    }

    public MergedProjectSelector(MergedProjectsStep step) {
        super(step);
        this.step = step;
        elementList = new ElementListManager<>(this, step.getFrame(), ViewActivator.providerForViewSelectorItem(step, step.getFrame()));
    }

    protected void addProject(MergedProject mergedProject) {
        elementList.elementAdded(mergedProject);
    }

    @Override
    protected void elementsRemoved(int[] indices, List objects) {
        elementList.elementsRemoved(indices, objects);
    }

    @Override
    protected void elementsMovedUp(int[] indices, List objects) {
        elementList.elementsMovedUp(indices, objects);
    }

    @Override
    protected void elementsMovedDown(int[] indices, List objects) {
        elementList.elementsMovedDown(indices, objects);
    }

    @Override
    protected void elementsEnabledChanged(int[] indices, List list, boolean enabled) {
        elementList.enabledChanged(indices, list, enabled);
    }

    public MergedProjectsStep getStep() {
        return step;
    }

    /**
     * Open, sync and the enable-actions button need at least one selected row. Enable is offered
     * only when a selected project is disabled, and Disable only when one is enabled. A mixed
     * selection therefore turns on both, and an empty selection turns off both.
     */
    @Override
    protected void checkEnabledStatus() {
        super.checkEnabledStatus();
        List elementsInternal = getElementsInternal();
        int[] selectedIndices = getSelectedIndices();
        boolean selection = selectedIndices.length > 0;
        openAction.setEnabled(selection);
        getEnableActionsButton().setEnabled(selection);
        syncAction.setEnabled(selection);
        boolean oneIsEnabled = false;
        boolean oneIsDisabled = false;
        // Example: if one selected project is enabled and one is disabled, both flags end up true;
        // if all are enabled, only oneIsEnabled is true, so only Disable stays on.
        for (int i : selectedIndices) {
            oneIsEnabled |= ((MergedProject)elementsInternal.get(i)).isEnabled();
            oneIsDisabled |= ! ((MergedProject)elementsInternal.get(i)).isEnabled();
        }
        getEnableAction().setEnabled(oneIsDisabled);
        getDisableAction().setEnabled(oneIsEnabled);
    }

    @Override
    protected void setupActions() {
        super.setupActions();
        syncAction = new SyncFileSetsAction(this);
        openAction = new OpenProjectAction(this);
    }

    @Override
    protected ListRenderer createCellRenderer() {
        return new MergedProjectRenderer();
    }

    @Override
    public String getItemName(boolean plural) {
        return plural ? Messages2.message("mergedProjects.selector.itemName.plural", "merged projects", new Object[0]) : Messages2.message("mergedProjects.selector.itemName", "merged project", new Object[0]);
    }

    @Override
    protected void setupPopupMenu(PopupMenuBuilder builder) {
        // The popup lists edit/remove, then enable/disable, then sync/open, then the move actions,
        // with separators between the groups.
        builder.addAction(getEditAction(), PopupMenuBuilder.MAIN_GROUP);
        builder.addAction(getRemoveAction(), PopupMenuBuilder.MAIN_GROUP);
        builder.addSeparator(PopupMenuBuilder.MAIN_GROUP);
        builder.addAction(getEnableAction(), PopupMenuBuilder.MAIN_GROUP);
        builder.addAction(getDisableAction(), PopupMenuBuilder.MAIN_GROUP);
        builder.addSeparator(PopupMenuBuilder.MAIN_GROUP);
        builder.addAction(syncAction, PopupMenuBuilder.MAIN_GROUP);
        builder.addAction(openAction, PopupMenuBuilder.MAIN_GROUP);
        builder.addSeparator(PopupMenuBuilder.MAIN_GROUP);
        builder.addAction(getUpAction(), PopupMenuBuilder.MAIN_GROUP);
        builder.addAction(getDownAction(), PopupMenuBuilder.MAIN_GROUP);
    }

    @Override
    protected boolean isEditSupported() {
        return true;
    }

    @Override
    protected boolean isDisableSupported() {
        return true;
    }

    @Override
    protected void buildToolbar(Toolbar toolbar) {
        super.buildToolbar(toolbar);
        toolbar.addButton(getEnableActionsButton(), Toolbar.MAIN_GROUP);
        toolbar.addAction(syncAction, Toolbar.MAIN_GROUP);
        toolbar.addAction(openAction, Toolbar.EXTRA_GROUP);
        toolbar.addSeparator(Toolbar.EXTRA_GROUP);
    }

    /**
     * The dialog edits a fresh MergedProject tied to the frame's config. If the dialog is
     * cancelled, nothing is added and the step is not marked modified.
     */
    @Override
    public void doAdd() {
        ensureDialog();
        final MergedProject newMergedProject = new MergedProject(step.getFrame().getConfig());
        dialog.loadMergedProject(newMergedProject);
        dialog.setVisible(true);
        if (dialog.isCanceled()) {
            return;
        }
        addElement(newMergedProject);
        setSelectedElement(newMergedProject);
        modified();
        // Only projects with merge files set are checked. The check passes removeOutdated false,
        // which picks the "defined" wording and adds the hint that names the sync action.
        if (newMergedProject.isMergeFiles()) {
            checkFileSets(Collections.singletonList(newMergedProject), false);
        }
    }

    /**
     * Works only when exactly one row is selected; with zero or several selected rows it returns
     * without doing anything.
     */
    @Override
    protected void doEdit() {
        ensureDialog();
        int[] selectedIndices = getSelectedIndices();
        if (selectedIndices.length != 1) {
            return;
        }
        int selectedIndex = selectedIndices[0];
        List elementsInternal = getElementsInternal();
        final MergedProject editedElement = (MergedProject) elementsInternal.get(selectedIndex);
        // The name is read before the dialog runs because the dialog changes this same instance,
        // so elementList.edited receives the label the project had before editing.
        String oldLabel = editedElement.getName(false);
        dialog.loadMergedProject(editedElement);
        dialog.setVisible(true);
        // A cancelled dialog, or one that made no change, records no edit and leaves the step
        // unmodified.
        if (dialog.isCanceled() || !dialog.isDirty()) {
            return;
        }
        elementList.edited(editedElement, oldLabel);
        modified();
        repaint();
    }

    private void ensureDialog() {
        if (dialog == null) {
            dialog = new MergedProjectDialog(this);
        }
    }

    /**
     * The projects' flags are set before the base class handles the selection, so the base class
     * already sees the new enabled state.
     */
    @Override
    public void enableSelection(boolean select) {
        changeEnabled(getSelectedIndices(), select);
        super.enableSelection(select);
    }

    /**
     * Sets the flag on each listed project and calls elementChanged for each one, so every
     * affected row is updated separately.
     */
    @Override
    public void changeEnabled(int[] indices, boolean select) {
        List elementsInternal = getElementsInternal();
        for (int index : indices) {
            MergedProject project = (MergedProject) elementsInternal.get(index);
            project.setEnabled(select);
            elementChanged(project);
        }
    }

    @Override
    public void modified() {
        step.modified();
    }

    /**
     * If a project's file path cannot be resolved, its stack trace is printed and that project is
     * skipped. The rest are opened in selection order through the application instance.
     */
    public void openSelected() {
        int[] selectedIndices = getSelectedIndices();
        List elementsInternal = getElementsInternal();
        List<String> paths = new ArrayList<>(selectedIndices.length);
        for (int i : selectedIndices) {
            MergedProject mergedProject = (MergedProject) elementsInternal.get(i);
            try {
                paths.add(mergedProject.resolveProjectFilePath());
            }
            catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        paths.forEach(Install4JApplication.getInstance()::openProject);
    }

    /**
     * Returns true when any file set name is missing, and also when a merged project cannot be
     * read. Names are collected once across all projects. Example: this project has {core}, A
     * defines {core, docs} and B defines {docs, extra}; the result is docs and extra, each listed
     * once.
     */
    private boolean checkFileSets(List<MergedProject> mergedProjects, boolean removeOutdated) {
        Install4JConfig config = step.getFrame().getConfig();
        List<FileSet> fileSetsToAdd = new ArrayList<FileSet>();
        for (MergedProject mergedProject : mergedProjects) {
            Install4JConfig otherConfig;
            try {
                otherConfig = config.getMergedProject(mergedProject);
            }
            catch (Exception e) {
                e.printStackTrace();
                AppUi.showMessage(
                        this,
                        Messages2.messageRef("mergedProjects.errorReading.title"),
                        Messages2.message("mergedProjects.errorReading.message", "There was an error while opening the project file\n{0,comment:project file path}", new Object[]{mergedProject.getProjectFile()}),
                        0);
                // Returning true on a read error makes checkSelected skip its "up to date"
                // message. Names already collected from earlier projects are then not offered.
                return true;
            }
            FileSettings fileSettings = config.getFileSettings();
            for (FileSet otherFileSet : otherConfig.getFileSettings().getFilesets()) {
                String otherName = otherFileSet.getName(false);
                FileSet thisFileSet = fileSettings.findFilesetByName(otherName);
                // A name is kept only if this project lacks it and it has not already been
                // collected from an earlier merged project.
                if (thisFileSet == null && fileSetsToAdd.stream().noneMatch(fileSet -> fileSet.getName(false).equals(otherName))) {
                    fileSetsToAdd.add(otherFileSet);
                }
            }
        }
        boolean missingFileSets = !fileSetsToAdd.isEmpty();
        if (missingFileSets) {
            String title = Messages2.message("mergedProjects.fileSets.missing.title", "Missing file sets detected", new Object[0]);
            if ( Dialogs.showChoice(this, title, preAddMessage(fileSetsToAdd, mergedProjects.size() > 1, removeOutdated), ConfirmChoice.YES, ConfirmChoice.NO, 3).isConfirmed() ) {
                addFileSets(fileSetsToAdd, removeOutdated);
            }
        }
        return missingFileSets;
    }

    /**
     * For each missing name a new FileSet is created in this project's config. Only the name is
     * copied from the merged project's file set. The distribution tree step is then refreshed so
     * the new sets appear, and a summary is shown.
     */
    private void addFileSets(List<FileSet> fileSetsToAdd, boolean removeOutdated) {
        ProjectFrame frame = step.getFrame();
        Install4JConfig config = frame.getConfig();
        FileSettings fileSettings = config.getFileSettings();
        for (FileSet otherFileSet : fileSetsToAdd) {
            FileSet newFileSet = new FileSet(config);
            newFileSet.setName(otherFileSet.getName(false));
            fileSettings.addFileset(newFileSet);
        }
        frame.getStep(DistributionTreeStep.class).refresh();
        modified();
        String title = Messages2.message("mergedProjects.fileSets.added.title", "New file sets were added", new Object[0]);
        AppUi.showMessage(this, title, addedMessage(fileSetsToAdd, removeOutdated), 1);
    }

    private static String addedMessage(List<FileSet> fileSetsToAdd, boolean removeOutdated) {
        // The choice pattern picks the wording from the count: 1 gives "1 file set was added", and
        // 3 gives "3 file sets were added".
        String msg = Messages2.buildText("mergedProjects.fileSets.added.message", "{0,choice,1#1 file set was|1<{0} file sets were} added to the distribution tree.").format(fileSetsToAdd.size());
        // The sync hint is added only when removeOutdated is false, that is, on the path taken
        // after adding a project.
        if (!removeOutdated) {
            String syncRef = Messages2.messageRef("mergedProjects.actions.syncFilesets.name");
            msg += " " + Messages2.message("mergedProjects.fileSets.sync.hint", "To synchronize file sets in the future,\nuse the \"{0,comment:action name}\" action on this step.", new Object[]{syncRef});
        }
        return msg;
    }

    private String preAddMessage(List<FileSet> fileSetsToAdd, boolean pluralParam, boolean removeOutdated) {
        // The choice pattern needs only singular or plural, so the project count is reduced to 1
        // or 2 and not passed through as is.
        String leadText = removeOutdated ? Messages2.message("mergedProjects.fileSets.detected.lead", "New file sets were detected in the selected merged {0,choice,1#project|1<projects}", pluralParam ? 2 : 1) :
                Messages2.message("mergedProjects.fileSets.defined.lead", "File sets were defined in the merged {0,choice,1#project|1<projects}", pluralParam ? 2 : 1);
        StringBuilder sb = new StringBuilder();
        // Each missing name becomes a "* name" line in the bullet list placed in the prompt.
        for (FileSet fileSet : fileSetsToAdd) {
            sb.append("* ").append(fileSet.getName(false)).append("\n");
        }
        return Messages2.buildText("mergedProjects.fileSets.preAdd.message", "{0,comment:file set detection sentence} If you want to merge those files,\nyou have to define file sets with the following names in this project:\n\n{1,comment:file set name list}\nDo you want to add those file sets now?").format(leadText, sb.toString());
    }

    /**
     * First loads each selected project under a progress runner and ignores failures, because
     * checkFileSets reads the projects again and reports any error. The "up to date" message
     * appears only when checkFileSets returns false, meaning nothing was missing and nothing
     * failed to load.
     */
    public void checkSelected() {
        // The selection is captured once so the progress task and the later check work on the same
        // projects.
        final List selectedElements = getSelectedElements();
        ProgressRunner.runWithProgress(() -> {
            Install4JConfig config = step.getFrame().getConfig();
            for (MergedProject project : (List<MergedProject>)selectedElements) {
                try {
                    config.getMergedProject(project);
                }
                catch (Exception e) {
                    // ignore it, we will get the error message in the subsequent check of the
                    // project files
                }
            }
            return null;
        }, Messages2.message("mergedProjects.progress.checking", "Checking merged projects ...", new Object[0]), step.getFrame());
        if (!checkFileSets(selectedElements, true)) {
            AppUi.showMessage(this,
                    Messages2.message("mergedProjects.fileSets.upToDate.title", "File sets are up to date", new Object[0]),
                    Messages2.message("mergedProjects.fileSets.upToDate.message", "All file sets in the selected merged {0,choice,1#project|1<projects} are already present in this project.", selectedElements.size()),
                    1);
        }
    }

    @Nls
    @NotNull
    public String addedText(MergedProject objects) {
        return Messages2.message("mergedProjects.selector.undo.added", "Added merged project", new Object[0]);
    }

    @Override
    @Nls
    @NotNull
    public String getUndoRemovedText(int i, List objects) {
        // The count picks the wording: 1 gives "Removed merged project", and 3 gives "Removed 3
        // merged projects".
        return Messages2.message("mergedProjects.selector.undo.removed", "Removed {0,choice,1#merged project|1<{0} merged projects}", i);
    }

    @Override
    @Nls
    @NotNull
    public String getUndoMovedUpText(int i, List objects) {
        return Messages2.message("mergedProjects.selector.undo.movedUp", "Moved up {0,choice,1#merged project|1<{0} merged projects}", i);
    }

    @Override
    @Nls
    @NotNull
    public String getUndoMovedDownText(int i, List objects) {
        return Messages2.message("mergedProjects.selector.undo.movedDown", "Moved down {0,choice,1#merged project|1<{0} merged projects}", i);
    }

    @Nls
    @NotNull
    public String editedText(MergedProject project2) {
        return Messages2.message("mergedProjects.selector.undo.edited", "Edited merged project", new Object[0]);
    }

    @Override
    @NotNull
    public String getUndoEnabledText(int selectionCount, List selected) {
        return Messages2.message("mergedProjects.selector.undo.enabled", "Enabled {0,choice,1#merged project|1<{0} merged projects}", selectionCount);
    }

    @Override
    @NotNull
    public String getUndoDisabledText(int selectionCount, List selected) {
        return Messages2.message("mergedProjects.selector.undo.disabled", "Disabled {0,choice,1#merged project|1<{0} merged projects}", selectionCount);
    }

    /**
     * Items added through the base class reach elementList by way of addProject.
     */
    @Override
    protected void elementAdded(Object object) {
        addProject((MergedProject) object);
    }

    @Override
    @Nls
    @NotNull
    public String getUndoEditedText(Object editedObject) {
        // Casts the object and passes it to editedText, which returns the same text whatever
        // project is passed.
        return editedText((MergedProject)editedObject);
    }

    @Override
    @Nls
    @NotNull
    public String getUndoAddedText(Object addedObject) {
        // Casts the object and passes it to addedText, which does not use its argument.
        return addedText((MergedProject)addedObject);
    }
}
