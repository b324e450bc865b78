/*
 * Adapts the project's list of media file configurations to the shared item-list editor. Size,
 * elements and names are read from the live list in the frame's configuration on each call, and
 * delete, duplicate, rename, add and edit act on that list. Adding and editing go through one
 * media file wizard, created on first use and reused afterwards. Edits are made on a copy that
 * replaces the stored entry only when the wizard ends dirty and not cancelled. The action-name
 * methods supply the localized labels used for undo entries.
 */
package com.install4j.media.editor;

import com.install4j.AppUi;
import com.install4j.config.AbstractConfigComponent;
import com.install4j.config.ConfigDefaults;
import com.install4j.config.ConfigList;
import com.install4j.config.media.Config;
import com.install4j.build.Messages2;
import com.install4j.ui.sections.MediaSection;
import com.install4j.c.e.dialogs.NameAndIdDialog;
import com.install4j.listeditor.ItemListModel;

import java.awt.Window;
import java.util.List;

import javax.swing.JOptionPane;

import org.jetbrains.annotations.NotNull;

public class MediaListModel extends ItemListModel {
    private MediaFileWizard wizard;

    public MediaListModel(MediaSection mediaSection) {
        super(mediaSection);
    }

    /**
     * Uniqueness is checked by identity against ref, so the item being renamed does not clash with
     * its own id. For example, keeping an entry's id "a" passes, while any other entry already
     * holding "a" makes it fail.
     */
    @Override
    public boolean isIdUnique(String id, Object ref) {
        for (Config mediaConfig : getMediaList()) {
            if (mediaConfig != ref && mediaConfig.getCustomizedId().equals(id))
                return false;
        }
        return true;
    }

    /**
     * Same identity rule as isIdUnique, compared on the unlocalized name from getName(false).
     */
    @Override
    public boolean isNameUnique(String name, Object ref) {
        for (Config mediaConfig : getMediaList()) {
            if (mediaConfig != ref && mediaConfig.getName(false).equals(name))
                return false;
        }
        return true;
    }

    public Config getMediaAt(int index) {
        return getMediaList().get(index);
    }

    @Override
    public int getSize() {
        return getMediaList().size();
    }

    /**
     * Not cached: every call reads the media sets from the frame's current configuration, so a
     * replaced configuration is picked up at once.
     */
    private List<Config> getMediaList() {
        return getFrame().getConfig().getMediaSets().getItems();
    }

    @Override
    protected boolean canDelete(int i) {
        // The entry is removed here directly, and true tells the list editor the deletion
        // happened.
        getMediaList().remove(i);
        return true;
    }

    @Override
    protected boolean canDuplicate(int i) {
        List<Config> mediaList = getMediaList();
        Config sourceFileConfig = mediaList.get(i);
        Config newConf = sourceFileConfig.duplicate(true);
        // The copy gets a name made unique by uniqueCopyName from the source's name, then goes to
        // the end of the list.
        newConf.setName(uniqueCopyName(sourceFileConfig.getName(false)));
        mediaList.add(newConf);
        return true;
    }

    @Override
    protected boolean canRename(int rowIndex) {
        Config config = getMediaList().get(rowIndex);
        String message = Messages2.message("media.list.rename.message", "Please enter a name for the media file configuration:", new Object[0]);
        boolean changed = NameAndIdDialog.show(getPanel().getFrame(), message, config, this, false, getFrame(), false);
        if (changed)
            getFrame().setModified(true);
        return changed;
    }

    protected Config copyMedia(Config c) {
        return c.duplicate(true);
    }

    @Override
    protected String getItemNameAt(int i) {
        return getMediaList().get(i).getName(false);
    }

    @Override
    protected boolean canEdit(int i) {
        // Work on a copy from duplicate(false), so a cancelled wizard leaves the stored entry
        // untouched.
        Config config = getMediaList().get(i).duplicate(false);
        // Media that need the multi-platform edition can't be edited when the running defaults are
        // not multi-platform; the user is told and no wizard opens.
        boolean iguanaBuildWithM4j = config.requiresMultiPlatform() && !ConfigDefaults.getInstance().isMultiPlatform();
        if (iguanaBuildWithM4j) {
            AppUi.showInfo(getFrame(),
                    Messages2.message("media.edit.multiPlatform.title", "Multi-platform edition required", new Object[0]),
                    Messages2.message("media.edit.multiPlatform.message", "This media type can only be edited in the Multi-Platform Edition of install4j.", new Object[0]),
                    JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        openWizard(config);
        // The copy replaces the stored item only when the wizard reports not cancelled and dirty;
        // in every other case nothing is stored and false is returned.
        if (!wizard.isCancelled() && wizard.isDirty()) {
            getFrame().getConfig().getMediaSets().getItems().set(i, wizard.getConfig());
            getFrame().setModified(true);
            fireContentsChanged(this, i, i);
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected boolean canAdd() {
        // A null config opens the wizard for a new media file. The result is appended under a
        // unique name unless the wizard reports cancelled, and the method always returns false.
        openWizard((Config) null);
        if (!wizard.isCancelled()) {
            Config wizardConfig = wizard.getConfig();
            // uniqueName adjusts the wizard's name so it does not clash with an existing entry
            // before appendItem adds it.
            wizardConfig.setName(uniqueName(wizardConfig.getName(false)));
            appendItem(wizardConfig);
        }
        return false;
    }

    @Override
    protected ConfigList<Config> getItemStore() {
        return getFrame().getConfig().getMediaSets();
    }

    @Override
    @NotNull
    protected String getAddActionName() {
        return Messages2.message("media.list.undo.added", "Added new media file", new Object[0]);
    }

    @Override
    @NotNull
    protected String getDeleteActionName() {
        return Messages2.message("media.list.undo.removed", "Removed media file", new Object[0]);
    }

    @Override
    @NotNull
    protected String getDuplicateActionName() {
        return Messages2.message("media.list.undo.copied", "Created copy of media file", new Object[0]);
    }

    @Override
    @NotNull
    protected String getMoveActionName() {
        return Messages2.message("media.list.undo.dragged", "Dragged media file", new Object[0]);
    }

    @Override
    @NotNull
    protected String getRenameActionName() {
        return Messages2.message("media.list.undo.renamed", "Renamed media file", new Object[0]);
    }

    @Override
    @NotNull
    protected String deriveName(String s) {
        return Messages2.message("media.list.undo.edited", "Edited media file \"{0,comment:media file name}\"", new Object[]{s});
    }

    /**
     * The wizard is built once, under a progress indicator, with the given config already loaded;
     * later calls reload the config into the same instance. canEdit and canAdd read isCancelled,
     * isDirty and getConfig from it right after this returns.
     */
    private void openWizard(Config sourceFile) {
        if (wizard == null) {
            wizard = (MediaFileWizard) runWithProgress(() -> {
                MediaFileWizard wiz = new MediaFileWizard((MediaSection) getPanel());
                wiz.loadConfig(sourceFile);
                return wiz;
            }, Messages2.message("media.list.wizard.progress", "Initializing media file wizard ...", new Object[0]));
        } else {
            wizard.loadConfig(sourceFile);
        }

        wizard.open((Window) getPanel().getFrame());
    }

    /**
     * Does nothing if no wizard was ever opened; otherwise resets it while keeping the instance
     * for reuse.
     */
    public void closeWizard() {
        if (wizard != null)
            wizard.reset();
    }

    @Override
    protected AbstractConfigComponent copyItem(AbstractConfigComponent item) {
        // Copying routes through copyMedia, which duplicates with true as canDuplicate does.
        return copyMedia((Config) item);
    }

    @Override
    public Object getElementAt(int index) {
        return getMediaAt(index);
    }
}
