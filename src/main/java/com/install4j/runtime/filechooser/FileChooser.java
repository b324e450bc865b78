/*
 * Lets the user pick one or several files through a Swing JFileChooser from the superclass, set up
 * by fluent setters for filters, multi-selection, open or save mode and a preselected file. select
 * resets the result, calls selectInternal, which configures and shows the dialog and stores the
 * choice, and then copies getSelectedFilesInternal into the result, so a subclass can replace
 * either step. getSelectedFiles exposes that list read-only.
 */
package com.install4j.runtime.filechooser;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Chooses one or more files.
 */
public class FileChooser extends AbstractFileSystemChooser<FileChooser> {

    /**
     * Null filters are skipped on add, and the first filter added becomes the active one when the
     * dialog opens.
     */
    private final List<FileFilter> fileFilters = new ArrayList<>();
    private boolean multiple;
    private FileAccessMode fileAccessMode = FileAccessMode.OPEN;
    private File defaultSelectedFile;
    /**
     * Never null: it starts as an empty list and select resets it to one before each dialog.
     */
    private List<File> selectedFiles = Collections.emptyList();

    public static FileChooser create() {
        return new FileChooser();
    }

    public FileChooser addFileFilter(@Nullable FileFilter fileFilter) {
        if (fileFilter != null) {
            fileFilters.add(fileFilter);
        }
        return this;
    }

    public Collection<FileFilter> getFileFilters() {
        return Collections.unmodifiableList(fileFilters);
    }

    /**
     * Whether more than one file can be selected.
     */
    public FileChooser multiple(boolean multiple) {
        this.multiple = multiple;
        return this;
    }

    public boolean isMultiple() {
        return multiple;
    }

    public FileChooser fileAccessMode(FileAccessMode fileAccessMode) {
        this.fileAccessMode = fileAccessMode;
        return this;
    }

    public FileAccessMode getFileAccessMode() {
        return fileAccessMode;
    }

    /**
     * The file that is selected when the chooser opens, for example the proposed name of a file to save.
     */
    public FileChooser defaultSelectedFile(@Nullable File defaultSelectedFile) {
        this.defaultSelectedFile = defaultSelectedFile;
        return this;
    }

    @Override
    public boolean select() {
        selectedFiles = Collections.emptyList();
        boolean selected = selectInternal();
        if (selected) {
            selectedFiles = new ArrayList<>(getSelectedFilesInternal());
        }
        // True needs both a confirmed dialog and at least one file, so a confirmed dialog that
        // returned nothing counts as no selection.
        return selected && !selectedFiles.isEmpty();
    }

    @Override
    protected boolean selectInternal() {
        JFileChooser chooser = createJFileChooser();
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setMultiSelectionEnabled(multiple);
        if (!fileFilters.isEmpty()) {
            for (FileFilter fileFilter : fileFilters) {
                chooser.addChoosableFileFilter(fileFilter);
            }
            chooser.setFileFilter(fileFilters.get(0));
        }
        if (defaultSelectedFile != null) {
            chooser.setSelectedFile(defaultSelectedFile);
        }
        // The second argument is true only in SAVE mode; DirectoryChooser always passes false.
        if (showJFileChooser(chooser, fileAccessMode == FileAccessMode.SAVE)) {
            if (multiple) {
                // Copied into an ArrayList so the result does not stay backed by the chooser's
                // array.
                selectedFiles = new ArrayList<>(Arrays.asList(chooser.getSelectedFiles()));
            } else {
                // In single mode a null selection becomes an empty list rather than a list holding
                // null.
                selectedFiles = chooser.getSelectedFile() == null ? Collections.emptyList() : Collections.singletonList(chooser.getSelectedFile());
            }
            return true;
        }
        return false;
    }

    /**
     * The files chosen in {@link #selectInternal()}.
     */
    protected Collection<File> getSelectedFilesInternal() {
        return selectedFiles;
    }

    @NotNull
    @Override
    public Collection<File> getSelectedFiles() {
        return Collections.unmodifiableList(selectedFiles);
    }
}
