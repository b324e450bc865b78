/*
 * Shows the list of additional DMG entries for one screen, on top of EntryListPanel typed to
 * FileSourceBase. Adding or editing goes through a new ConfigureFilesDialog each time
 * createEntryDialog is called. Change notices are passed on to the screen's modified(). Each row
 * is drawn by EntryCellRenderer with an icon picked by the entry's class. The constructor controls
 * the setup order so that the screen field is set before the selector is initialised.
 */
package com.install4j.dmg.entry;

import com.welneria.internal.gui.AppIcons;
import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.list.ListRenderer;
import com.welneria.internal.gui.list.StyledListRenderer;
import com.install4j.AppUi;
import com.install4j.build.Messages2;
import com.install4j.c.e.g.macos.AdditionalDmgFilesScreen;
import com.install4j.config.macos.ExtractedArchiveEntry;
import com.install4j.config.macos.FileSourceBase;
import com.install4j.config.macos.dmg.IconLocationEntry;
import com.install4j.config.macos.SymlinkEntry;
import com.install4j.config.macos.TopLevelFile;
import com.install4j.launcher.Icons;
import com.install4j.launcher2.ProjectNode;
import com.install4j.entry.panel.EntryDialog;
import com.install4j.entry.panel.EntryListPanel;
import com.jidesoft.swing.StyledLabelBuilder;

import javax.swing.Icon;
import javax.swing.JList;

public class EntrySelector extends EntryListPanel<FileSourceBase> {
    /**
     * Assigned only after the super constructor returns. It is therefore still null for any
     * callback the base class makes from its own constructor, which is why auto-init is turned
     * off.
     */
    private AdditionalDmgFilesScreen installerEditor;

    public EntrySelector(AdditionalDmgFilesScreen installerEditor) {
        super(installerEditor);

        this.installerEditor = installerEditor;

        // isAutoInitSelector returns false so that initSelector runs only after installerEditor is
        // assigned, since createEntryDialog and modified read that field.
        initSelector();
    }

    @Override
    protected boolean isAutoInitSelector() {
        return false;
    }

    @Override
    protected EntryDialog createEntryDialog() {
        return new ConfigureFilesDialog(installerEditor);
    }

    /**
     * Plain cast, so a node that is not a FileSourceBase fails with ClassCastException instead of
     * being skipped.
     */
    protected FileSourceBase toEntry(ProjectNode f) {
        return (FileSourceBase) f;
    }

    @Override
    protected ListRenderer createCellRenderer() {
        return new EntryCellRenderer();
    }

    @Override
    public void modified() {
        // Forwards to the screen, so list changes mark the screen's own settings as changed.
        installerEditor.modified();
    }

    @Override
    public String getItemName(boolean plural) {
        // Picks the plural or singular message key, each with an English fallback text.
        return plural ?
                Messages2.message("topLevel.selector.itemName.plural", "top level entries")
                :
                Messages2.message("topLevel.selector.itemName", "top level entry");
    }

    @Override
    protected FileSourceBase convertEntry(ProjectNode f) {
        // Same conversion as toEntry, used by the base class.
        return toEntry(f);
    }

    /**
     * Maps each entry class to its own icon, so the kinds can be told apart in the list at a
     * glance.
     */
    public static class EntryCellRenderer extends StyledListRenderer {
        private static final Icon PLAIN_ICON = AppIcons.FILE_ICON;
        private static final Icon LINK_ICON = AppUi.loadToolbarIcon("link.svg");
        private static final Icon ARCHIVE_ICON = Icons.archiveIcon;
        private static final Icon COORDINATES_ICON = AppUi.loadToolbarIcon("coordinates.svg");

        @Override
        protected void customizeStyledLabel(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {
            // The renderer component is reused for every row, so style ranges from the previous
            // row are cleared before the new text is set.
            clearStyleRanges();
            // The row text is the entry's toString result.
            StyledLabelBuilder.setStyledText(this, value.toString());
            setIcon(iconFor(value));
        }

        protected Icon iconFor(Object value) {
            // Checks run in order and the first matching class wins. For example, a SymlinkEntry
            // gets LINK_ICON, and any value matching none of the four classes gets
            // BorderUtil.DEFAULT_ICON.
            if (value instanceof TopLevelFile) {
                return PLAIN_ICON;
            } else if (value instanceof SymlinkEntry) {
                return LINK_ICON;
            } else if (value instanceof ExtractedArchiveEntry) {
                return ARCHIVE_ICON;
            } else if (value instanceof IconLocationEntry) {
                return COORDINATES_ICON;
            }
            return BorderUtil.DEFAULT_ICON;
        }
    }
}
