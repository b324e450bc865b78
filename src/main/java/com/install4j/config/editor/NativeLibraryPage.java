/*
 * Edits the list of directories added to the native library path of the launcher's Java
 * configuration. The list widget is built in createComponents. loadSettings fills it from
 * NativeLibraryConfig, and saveSettings writes it back, so edits reach the configuration only when
 * saveSettings runs. Every directory the selector adds passes through the subclass's
 * resolveDirectory first. Each entry is drawn with a folder icon.
 */
package com.install4j.config.editor;

import com.welneria.internal.gui.AppIcons;
import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.list.ListRenderer;
import com.welneria.internal.gui.list.StyledListRenderer;
import com.welneria.internal.gui.selector.file.FileSelector;
import com.install4j.launcher.Messages2;
import com.install4j.launcher3.ConfigPage;
import com.install4j.launcher3.LauncherPage;
import com.install4j.launcher.settings.config.NativeLibraryConfig;
import com.install4j.runtime.filechooser.DirectoryChooser;
import com.install4j.runtime.filechooser.FileChooser;
import com.install4j.runtime.filechooser.FileSystemChooserType;
import com.install4j.runtime.filechooser.MultiFileFilter;

import java.io.File;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Edits the directories added to the native library path. They are stored through
 * NativeLibraryConfig of the runtime settings.
 */
public abstract class NativeLibraryPage extends ConfigPage {
    /**
     * Page identifier passed to the ConfigPage constructor together with the launcher page.
     */
    private static final String className = NativeLibraryPage.class.getName();
    /**
     * Assigned in createComponents. loadSettings, saveSettings and addDirectory all dereference
     * it, so they must not run before createComponents.
     */
    private NativeLibrarySelector directoryList;

    public NativeLibraryPage(LauncherPage page) {
        super(page, className);
        onRefresh();
    }

    @Override
    protected String getTitle() {
        return Messages2.message("native.libraries.title", "Configure native library directories", new Object[0]);
    }

    @Override
    protected void loadSettings() {
        super.loadSettings();
        // The configuration object is fetched again from the launcher on each load rather than
        // kept in a field, so the page always reads the launcher's current object.
        NativeLibraryConfig libraryPath = getLauncher().getJavaLauncherConfig().getNativeLibraryConfig();
        directoryList.setPaths(libraryPath.getDirectories(false));
    }

    @Override
    protected void saveSettings() {
        super.saveSettings();
        NativeLibraryConfig libraryPath = getLauncher().getJavaLauncherConfig().getNativeLibraryConfig();
        // The list's paths are handed over as the whole new directory set, replacing what
        // NativeLibraryConfig held before.
        libraryPath.setDirectories(directoryList.getPaths());
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        directoryList = new NativeLibrarySelector(this);
    }

    @Override
    protected JPanel createContentPanel() {
        // There is one growing column; the first row fits the description and the second row takes
        // the remaining height for the directory list.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[][grow]"));
        HtmlLabel descriptionLabel = new HtmlLabel(Messages2.html("native.libraries.description",
                                                        "The directories configured below will be added to the native library path." +
                                                        "<p>This is required if your application loads native libraries via <tt>System.loadLibrary()</tt> or if dependent libraries " +
                                                        "are loaded from the system library path.</p>"));
        // "wrap para" moves the list to the next row with a paragraph gap above it.
        panel.add(descriptionLabel, "growx, wrap para");
        panel.add(directoryList, "grow");
        return panel;
    }

    /**
     * Called through the selector's normalizeFile for every added file, so the subclass decides in
     * what form a chosen directory is stored.
     */
    protected abstract File resolveDirectory(File file);

    /**
     * With the default false, the selector's doAdd falls through to the inherited add dialog; a
     * subclass returning true makes doAdd add nothing itself.
     */
    protected boolean canAddDirectories() {
        return false;
    }


    /**
     * Lets code outside the selector insert a directory; it goes through the selector's addFile
     * like any other entry.
     */
    protected void addDirectory(File f) {
        directoryList.addFile(f);
    }

    /**
     * Adapts the generic file selector to directories: no file filter, no existence check, chooser
     * dialogs taken from the launcher page when it offers them, and the page's last directory as
     * the starting point.
     */
    private class NativeLibrarySelector extends FileSelector {

        public NativeLibrarySelector(JComponent comp) {
            super(comp);
        }

        @Override
        public void doAdd() {
            // The inherited add runs only while canAddDirectories is false.
            if (!canAddDirectories()) {
                super.doAdd();
            }
        }

        @Override
        protected void addFile(File file) {
            super.addFile(file);
        }

        @Override
        protected String getTypeName() {
            // Singular wording, which getItemName also returns for the non-plural case.
            return Messages2.message("native.libraries.directory.name", "native library directory", new Object[0]);
        }

        @Override
        public String getItemName(boolean plural) {
            return plural ? Messages2.message("native.libraries.directories.name", "native library directories", new Object[0]) : getTypeName();
        }

        @Override
        protected FileSystemChooserType getChooserType() {
            return FileSystemChooserType.DIRECTORIES;
        }

        @Override
        protected MultiFileFilter getFileFilter() {
            // No filter is supplied, since the chooser type already limits the choice to
            // directories.
            return null;
        }

        @Override
        protected File getInitialDirectory() {
            // Shares the page's last-directory state, so the chooser reopens where the previous
            // pick on this page was made.
            return NativeLibraryPage.this.getLastDirectory();
        }

        @Override
        protected void rememberDirectory(File dir) {
            NativeLibraryPage.this.setLastDirectory(dir);
        }

        @Override
        protected FileChooser createFileChooser() {
            FileChooser fc = NativeLibraryPage.this.getLauncherPage().createFileChooser(true);
            // Prefers the launcher page's chooser; a null result falls back to the selector's
            // default. The directory chooser below does the same.
            return fc != null ? fc : super.createFileChooser();
        }

        @Override
        protected DirectoryChooser createDirectoryChooser() {
            DirectoryChooser fc = NativeLibraryPage.this.getLauncherPage().createDirectoryChooser(true);
            return fc != null ? fc : super.createDirectoryChooser();
        }

        @Override
        protected File normalizeFile(File file) {
            // Delegates to the page's abstract resolveDirectory, so the stored form of each entry
            // is defined by the subclass.
            return resolveDirectory(file);
        }

        @Override
        protected boolean isExistenceChecked() {
            // Directories are accepted even if they do not exist on this machine.
            return false;
        }

        @Override
        protected ListRenderer createCellRenderer() {
            return new NativeLibraryRenderer();
        }

    }

    private static class NativeLibraryRenderer extends StyledListRenderer {
        @Override
        protected void customizeStyledLabel(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            super.customizeStyledLabel(list, value, index, isSelected, cellHasFocus);

            // The label is opaque only while selected, so unselected rows let the list background
            // show through.
            setOpaque(isSelected);
            // Every entry gets the folder icon regardless of its value.
            setIcon(AppIcons.FOLDER);
        }
    }
}
