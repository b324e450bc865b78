/*
 * Manages the list of the project's custom code entries. New entries are added through
 * CustomCodeEntryDialog, and anything under the application's extensions directory is refused.
 * After each change the owning panel is notified and the project frame is marked as modified, with
 * undo texts provided for add, remove, move and edit. The nested renderer shows each entry as a
 * type label plus a bold path, coloured red when the file is not found.
 */
package com.install4j.c.e.e.customcode;

import com.welneria.internal.gui.AppIcons;
import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.StyledLabelUtil;
import com.welneria.internal.gui.list.ListRenderer;
import com.welneria.internal.gui.list.StyledListRenderer;
import com.install4j.AppUi;
import com.install4j.Install4JApplication;
import com.install4j.config.application.CustomCode;
import com.install4j.build.Messages2;
import com.install4j.ide.views.installer.CustomCodePanel;
import com.install4j.launcher.EntryMessages;
import com.install4j.log.compile.BundleLocator;
import com.install4j.launcher2.ConfigListener;
import com.install4j.launcher2.ProjectNode;
import com.install4j.settings.config.CustomCodeEntry;
import com.install4j.b.d.b.jvmversions.ConfigEntryEditor;
import com.install4j.entry.panel.EntryDialog;
import com.install4j.undo.ChangeTarget;
import com.install4j.entry.panel.EntryListPanel;
import com.install4j.undo.ViewActivator;
import com.install4j.undo.ViewActivatorProvider;
import com.jidesoft.swing.StyledLabelBuilder;

import java.io.File;
import java.util.List;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.JOptionPane;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CustomCodeSelector extends EntryListPanel {
    /**
     * The same plain file icon is used for file entries and resource entries.
     */
    private static final Icon ICON = AppIcons.FILE_ICON;

    private CustomCodePanel panel;

    public CustomCodeSelector(CustomCodePanel panel, ChangeTarget changeTarget) {
        super(panel, changeTarget);
        this.panel = panel;
        // Automatic initialization is switched off, and initSelector runs only after panel is
        // assigned, because both createEntryDialog and createCellRenderer read panel.
        initSelector();
    }

    @Override
    protected EntryDialog createEntryDialog() {
        return new CustomCodeEntryDialog(panel);
    }

    protected CustomCodeEntry toEntry(ProjectNode n) {
        // An unchecked cast that throws ClassCastException for any node that is not a
        // CustomCodeEntry; convertEntry relies on it.
        return (CustomCodeEntry) n;
    }

    @Override
    protected boolean isAutoInitSelector() {
        return false;
    }

    @Override
    protected ListRenderer createCellRenderer() {
        return new CustomCodeCellRenderer(panel.getFrame());
    }

    @Override
    protected boolean canAdd(ProjectNode node) {
        if (node instanceof CustomCodeEntry) {
            // Both paths are normalized, and Path.startsWith compares whole name elements. For
            // example, ext/lib/a.jar is under ext, but extras/a.jar is not. A relative path cannot
            // match an absolute extensions directory.
            File archive = new File(((CustomCodeEntry)node).getPath("."));
            if (archive.toPath().normalize().startsWith(Install4JApplication.getInstance().getExtensionsDir().toPath().normalize())) {
                AppUi.showInfo(this, Messages2.message("customCode.extensions.title", "Extensions cannot be added to custom code"), Messages2.text("customCode.extensions.message", "Elements from the install4j extensions directory cannot be added to the custom code.\n\nExtension JAR files are automatically available in custom code and they are added\nto a media file if a bean from the extension is used in an installer application."), JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        // Nodes that are not custom code entries skip the extensions check.
        return super.canAdd(node);
    }

    @Override
    public void modified() {
        // The owning panel is notified before the frame's modified flag is set.
        panel.entriesChanged();
        panel.getFrame().setModified(true);
    }

    @Override
    public String getItemName(boolean plural) {
        return plural ? Messages2.message("customCode.selector.itemName.plural", "custom code entries") : Messages2.message("customCode.selector.itemName", "custom code entry");
    }

    @Nls
    @NotNull
    public String getAddedText(CustomCodeEntry addedValue) {
        return Messages2.message("customCode.selector.undo.added", "Added custom code entry");
    }

    @Nls
    @NotNull
    @Override
    public String getUndoRemovedText(int removed, List removedValues) {
        // The choice pattern picks the singular for a count of 1 and the plural with the number
        // above it, so a count of 3 gives "Removed 3 custom code entries".
        return Messages2.message("customCode.selector.undo.removed", "Removed {0,choice,1#custom code entry|1<{0} custom code entries}", removed);
    }

    @Nls
    @NotNull
    @Override
    public String getUndoMovedUpText(int movedUp, List movedNodes) {
        return Messages2.message("customCode.selector.undo.movedUp", "{0,choice,1#Moved custom code entry up|1<Moved up {0} custom code entries}", movedUp);
    }

    @Nls
    @NotNull
    @Override
    public String getUndoMovedDownText(int movedUp, List movedNodes) {
        // The count, passed in a parameter named movedUp, drives the same singular or plural
        // choice as the removal text.
        return Messages2.message("customCode.selector.undo.movedDown", "{0,choice,1#Moved down custom code entry|1<Moved down {0} custom code entries}", movedUp);
    }

    @Nls
    @NotNull
    public String getEditedText(CustomCodeEntry node) {
        return Messages2.message("customCode.selector.undo.edited", "Edited custom code entry");
    }

    @Override
    @Nullable
    protected ViewActivatorProvider getViewActivatorProvider(ChangeTarget changeTarget) {
        return ViewActivator.providerForViewSelectorItem(panel, changeTarget);
    }

    @Override
    protected ProjectNode convertEntry(ProjectNode projectNode) {
        return toEntry(projectNode);
    }

    public static class CustomCodeCellRenderer extends StyledListRenderer {

        /**
         * The frame given at construction, used only to get the base configuration for the
         * existence check.
         */
        private ConfigListener baseConfig;

        public CustomCodeCellRenderer(ConfigListener baseConfig) {
            this.baseConfig = baseConfig;
        }

        @Override
        protected void customizeStyledLabel(JList list, Object value, int index, boolean isSelected, boolean isFocused) {
            // The row is opaque only while selected, so unselected rows show the list's own
            // background.
            setOpaque(isSelected);

            // These defaults remain for any unrecognised value, which then renders as a red
            // "unknown" label with the default icon.
            Icon icon = BorderUtil.DEFAULT_ICON;
            String label = null;
            String name = null;
            String location = null;
            if (value instanceof CustomCode.FileEntry) {
                CustomCode.FileEntry entry = ((CustomCode.FileEntry) value);
                icon = ICON;
                name = entry.getDisplayPath(false);
                // A FileEntry can be either a class or a resource, so the label follows the
                // extension, compared in the root locale. For example, Foo.CLASS is labelled as a
                // class file and notes.txt as a resource file.
                if (name.toLowerCase(Locale.ROOT).endsWith(".class")) {
                    label = CustomCodeEntryType.CLASS_FILE.toString();
                } else {
                    label = CustomCodeEntryType.RESOURCE.toString();
                }
            } else if (value instanceof CustomCode.DirectoryEntry) {
                CustomCode.DirectoryEntry entry = ((CustomCode.DirectoryEntry) value);
                icon = ConfigEntryEditor.directoryIcon;
                name = entry.getDisplayPath(false);
                label = CustomCodeEntryType.DIRECTORY.toString();

            } else if (value instanceof CustomCode.ScanDirectoryEntry) {
                CustomCode.ScanDirectoryEntry entry = ((CustomCode.ScanDirectoryEntry) value);
                icon = ConfigEntryEditor.scanDirectoryIcon;
                name = entry.getDisplayPath(false);
                label = CustomCodeEntryType.SCAN_DIRECTORY.toString();
            } else if (value instanceof CustomCode.ArchiveEntry) {
                CustomCode.ArchiveEntry entry = ((CustomCode.ArchiveEntry) value);
                icon = ConfigEntryEditor.archiveIcon;
                name = entry.getDisplayPath(false);
                // Only archives set location, so their existence is checked against the raw
                // configured path rather than the display path.
                location = entry.getPath(".");
                label = CustomCodeEntryType.ARCHIVE.toString();
            } else if (value instanceof CustomCode.ResourceEntry) {
                CustomCode.ResourceEntry entry = ((CustomCode.ResourceEntry) value);
                icon = ICON;
                name = entry.getDisplayPath(false);
                label = CustomCodeEntryType.RESOURCE.toString();
            }
            StringBuilder styledText = new StringBuilder();
            if (label != null) {
                // The file is checked against location when it is set, otherwise against the
                // display name, and resolved against the base configuration.
                boolean exists = BundleLocator.fileExists(location != null ? location : name, baseConfig.getBaseConfig());
                styledText.append(label);
                // Builds styled-label markup of the form "Archive {lib/a.jar:bold}", adding
                // ",f:(255,0,0)" for a red foreground when the file is missing. The name is
                // escaped so braces or colons in a path cannot break the markup.
                styledText.append(" {").append(StyledLabelUtil.escape(name)).append(":bold");
                if (!exists) {
                    styledText.append(",f:(255,0,0)");
                }
                styledText.append("}");
            } else {
                styledText.append("{").append(EntryMessages.get("entry.unknown.label")).append(":f:(255,0,0)}");
            }

            setIcon(icon);
            // Style ranges left over from the previous row are cleared, because the renderer
            // component is reused for every row.
            clearStyleRanges();
            StyledLabelBuilder.setStyledText(this, styledText.toString());
        }
    }

    @Nls
    @NotNull
    @Override
    public String getUndoEditedText(Object node) {
        // Casts to CustomCodeEntry, then delegates to the typed text method.
        return getEditedText((CustomCodeEntry) node);
    }

    @Nls
    @NotNull
    @Override
    public String getUndoAddedText(Object value) {
        // Casts to CustomCodeEntry, then delegates to the typed text method.
        return getAddedText((CustomCodeEntry) value);
    }
}
