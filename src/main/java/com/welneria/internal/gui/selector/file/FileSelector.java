/*
 * Keeps an editable list of File entries, filled from a platform file or directory chooser, from
 * clipboard text, or from path strings. Subclasses supply the chooser type, the filter, the start
 * directory and how directories are remembered. doAdd picks a title and calls showChooser, which
 * feeds each chosen file to addFile for the existence check, normalization and duplicate check.
 * pasteFromClipboard takes its own route: it canonicalizes the text and filters it by type before
 * adding. The static lastDirectory is shared by every instance and is updated only by addFile.
 */
package com.welneria.internal.gui.selector.file;

import com.welneria.internal.InstallerApplication2;
import com.welneria.internal.gui.AppIcon;
import com.welneria.internal.gui.AppIcons;
import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.list.ListRenderer;
import com.welneria.internal.gui.list.StyledListRenderer;
import com.welneria.internal.gui.toolbar.Toolbar;
import com.welneria.internal.gui.selector.actions.CopyFromClipboardAction;
import com.welneria.internal.util.TextUtils;
import com.install4j.runtime.filechooser.AbstractFileSystemChooser;
import com.install4j.runtime.filechooser.DirectoryChooser;
import com.install4j.runtime.filechooser.FileAccessMode;
import com.install4j.runtime.filechooser.FileChooser;
import com.install4j.runtime.filechooser.FileSystemChooserType;
import com.install4j.runtime.filechooser.MultiFileFilter;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public abstract class FileSelector extends SelectorBase<File> {
    /**
     * Parent directory of the most recent entry added through addFile, across all selectors.
     * Pasted entries do not change it.
     */
    private static File lastDirectory;
    private CopyFromClipboardAction copyAction;

    protected static File getLastDirectory() {
        return lastDirectory;
    }

    protected FileSelector(Component parentComponent) {
        super(parentComponent);
    }

    protected FileSelector(Component parentComponent, List<String> paths) {
        super(parentComponent);
        // paths must be non-null, since setPaths reads its size straight away.
        setPaths(paths);
    }

    public void setPaths(List<String> paths) {
        // Strings become File objects as given, with no normalization or existence check, so stale
        // or relative paths are kept.
        List<File> fileList = new ArrayList<File>(paths.size());
        for (String path : paths) {
            fileList.add(new File(path));
        }
        setElements(fileList);
    }

    public List<String> getPaths() {
        List<File> files = getElementsInternal();
        List<String> paths = new ArrayList<String>(files.size());
        for (File file : files) {
            // File.toString returns the stored path unchanged, so getPaths(setPaths(x)) keeps each
            // string's spelling.
            paths.add(file.toString());
        }
        return paths;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        super.valueChanged(e);
        // Waits for the selection to settle so that a drag does not report a directory for every
        // intermediate row.
        if (!e.getValueIsAdjusting()) {
            int[] selections = getSelectedIndices();
            if (selections.length > 0) {
                File file = getElementsInternal().get(selections[0]);
                // This passes the entry itself, which may be a file. showChooser instead passes a
                // file's parent directory.
                rememberDirectory(file);
            }
        }
    }

    protected abstract String getTypeName();

    protected abstract FileSystemChooserType getChooserType();

    protected abstract MultiFileFilter getFileFilter();

    protected abstract File getInitialDirectory();

    protected abstract void rememberDirectory(File file);

    protected boolean isExistingOnly() {
        return false;
    }

    @Override
    protected void setupControls() {
        super.setupControls();
        // buildToolbar adds copyAction, so it relies on this method having run first; otherwise it
        // would add null.
        copyAction = new CopyFromClipboardAction(this);
    }

    @Override
    public void doAdd() {
        FileSystemChooserType type = getChooserType();
        String title;
        boolean localized = InstallerApplication2.getInstance().isLocalized();
        // A directory chooser is not set to multiple selection here, so its title is singular. The
        // file chooser allows several files, so its title is plural.
        if (type == FileSystemChooserType.DIRECTORIES) {
            // Localized builds use generic translated titles; otherwise the English title is built
            // from getItemName.
            title = localized ? getChoosePathTitle() : getChooseLabelSingular();
        } else {
            title = localized ? getChoosePathsTitle() : getChooseLabelPlural();
        }
        showChooser(type, title);
    }

    @NotNull
    @Nls
    protected String getChoosePathTitle() {
        return SwingMessages.getMessage("choose.path.title", "Choose a Path");
    }

    @NotNull
    @Nls
    protected String getChoosePathsTitle() {
        return SwingMessages.getMessage("choose.paths.title", "Choose Paths");
    }

    @NotNull
    protected String getChooseLabelSingular() {
        return "Choose " + TextUtils.withArticle(getItemName(false));
    }

    @NotNull
    private String getChooseLabelPlural() {
        return "Choose " + getItemName(true);
    }

    protected void showChooser(FileSystemChooserType type, @Nls String title) {
        AbstractFileSystemChooser<?> chooser;
        if (type == FileSystemChooserType.DIRECTORIES) {
            DirectoryChooser directoryChooser = createDirectoryChooser();
            chooser = directoryChooser;
        } else {
            FileChooser fileChooser = createFileChooser();
            fileChooser.fileAccessMode(FileAccessMode.OPEN);
            fileChooser.multiple(true);
            fileChooser.addFileFilter(getFileFilter());
            chooser = fileChooser;
        }
        File initialDirectory = getInitialDirectory();
        // If the subclass gives no start directory, the first entry is used, which may be a file
        // rather than a directory. With an empty list the chooser gets null.
        if (initialDirectory == null && getElementCount() > 0) {
            initialDirectory = getElementsInternal().getFirst();
        }
        chooser.parent(getParentComponent());
        chooser.currentDirectory(initialDirectory);
        chooser.title(title);
        chooser.approveButtonText(SwingMessages.getMessage("choose.action", "Choose"));
        // select() returns false when the dialog is cancelled, so nothing is added.
        if (chooser.select()) {
            for (File file : chooser) {
                File f = file.isDirectory() ? file : file.getParentFile();
                // The directory is remembered even when addFile then rejects the file as missing
                // or duplicate.
                rememberDirectory(f);
                addFile(file);
            }
        }
    }

    protected FileChooser createFileChooser() {
        return FileChooser.create();
    }

    protected DirectoryChooser createDirectoryChooser() {
        return DirectoryChooser.create();
    }

    protected void addFile(File newFile) {
        // The existence check runs on toCheckedFile(newFile), but the stored value is
        // normalizeFile(newFile); subclasses can map these two differently.
        if (!isExistenceChecked() || toCheckedFile(newFile).exists()) {
            File file = normalizeFile(newFile);
            // Duplicates are detected with File.equals, which compares path strings, so two
            // different spellings of one file can both be added.
            if (!getElementsInternal().contains(file)) {
                addElement(file);
                lastDirectory = file.getParentFile();
                selectLast();
            }
        }
    }

    protected File toCheckedFile(File f) {
        // Hook mapping a stored entry to the file that is looked up on disk, used by addFile and
        // by the renderer. By default the entry maps to itself.
        return f;
    }

    protected boolean isExistenceChecked() {
        return true;
    }

    protected File normalizeFile(File file) {
        return file;
    }

    @Override
    protected ListRenderer createCellRenderer() {
    	return new FileCellRenderer();
    }

    public boolean pasteFromClipboard() {
        int pastedFilesCount = 0;
        // If the clipboard is empty, trans is null and the call below throws inside the try, so
        // the method returns false. Non-text contents also return false, through
        // UnsupportedFlavorException.
        Transferable trans = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
        String str;
        try {
            str = (String) trans.getTransferData(DataFlavor.stringFlavor);
        } catch (Exception e) {
            return false;
        }
        // entries are separated by the path separator or line breaks; relative ones resolve against the current directory
        StringTokenizer st = new StringTokenizer(str, File.pathSeparator + "\n\r");
        File currentDirectory = null;
        FileSystemChooserType chooserType = getChooserType();
        while (st.hasMoreTokens()) {
            String fileString = st.nextToken();
            File file = new File(fileString);
            if (!file.isAbsolute()) {
                if (currentDirectory == null) {
                    // Looked up lazily, at most once per paste, and only when a relative entry
                    // appears.
                    currentDirectory = getCurrentDirectory();
                }
                file = new File(currentDirectory, fileString);
            }
            File canonicalFile;
            try {
                canonicalFile = file.getCanonicalFile();
            } catch (IOException e) {
                // Entries that cannot be canonicalized or do not exist are skipped silently rather
                // than added as missing.
                continue;
            }
            if (!canonicalFile.exists()) {
                continue;
            }
            // DIRECTORIES accepts only directories and FILES only non-directories; any other
            // chooser type accepts both.
            if (chooserType == FileSystemChooserType.DIRECTORIES && !canonicalFile.isDirectory()) {
                continue;
            }
            if (chooserType == FileSystemChooserType.FILES && canonicalFile.isDirectory()) {
                continue;
            }
            // Pasting bypasses addFile, so no normalizeFile or toCheckedFile hook applies and
            // lastDirectory is left as it was. Duplicates are compared by canonical path.
            if (!getElementsInternal().contains(canonicalFile)) {
                pastedFilesCount++;
                addElement(canonicalFile);
            }
        }
        if (pastedFilesCount > 0) {
            // The last entry is selected once after the loop, not after each addition.
            selectLast();
        }
        // true only if at least one new entry was added; a clipboard holding only duplicates
        // returns false.
        return pastedFilesCount > 0;
    }

    protected File getCurrentDirectory() {
        File currentDirectory;
        try {
            // "." is resolved against the JVM working directory. If canonicalization fails, the
            // relative "." is returned unchanged.
            currentDirectory = new File(".").getCanonicalFile();
        } catch (IOException e) {
            currentDirectory = new File(".");
        }
        return currentDirectory;
    }

    @Override
    protected void buildToolbar(Toolbar toolbar) {
        super.buildToolbar(toolbar);
        // TRAILING places the paste button after the buttons added by the superclass.
        toolbar.addAction(copyAction, Toolbar.TRAILING);
    }

    @Nls
    public String getClipboardDescription() {
        return SwingMessages.getMessage("copy.from.clipboard.description", "Copy path from clipboard");
    }

    /**
     * Chooses each row's icon by looking the entry up on disk every time the row is painted.
     */
    private class FileCellRenderer extends StyledListRenderer {
        final FileSelector owner = FileSelector.this;

        @Override
        protected void customizeStyledLabel(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            super.customizeStyledLabel(list, value, index, isSelected, cellHasFocus);
            // The background is painted only for selected rows; other rows stay transparent.
            setOpaque(isSelected);
            // Values may be File or String; a value of any other type causes a ClassCastException
            // here.
            File file = value instanceof File ? (File) value : new File((String) value);
            file = owner.toCheckedFile(file);
            AppIcon icon;
            // wildcard paths are not resolved on disk
            if (file.getPath().contains("*")) {
                icon = AppIcons.WILDCARD;
            } else {
                File fullFile;
                try {
                    fullFile = file.getCanonicalFile();
                    // A path that canonicalizes but does not exist gets the same MISSING icon as
                    // one that throws IOException.
                    if (!fullFile.exists()) {
                        fullFile = null;
                    }
                } catch (IOException e) {
                    fullFile = null;
                }
                if (fullFile != null) {
                    icon = fullFile.isDirectory() ? AppIcons.DIRECTORY : AppIcons.FILE;
                } else {
                    icon = AppIcons.MISSING;
                }
            }
            setIcon(icon);
        }
    }
}
