/*
 * Lets the user pick one directory through a Swing JFileChooser built by the superclass, with a
 * fluent setter that on macOS also allows files. select clears the previous result, calls
 * selectInternal, which shows the dialog and stores the chosen file, and then reads it back
 * through getSelectedDirectoryInternal, so a subclass can override either step;
 * getSelectedDirectory and getSelectedFiles report the result.
 */
package com.install4j.runtime.filechooser;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.util.Collection;
import java.util.Collections;

import javax.swing.JFileChooser;

/**
 * Chooses a directory.
 */
public class DirectoryChooser extends AbstractFileSystemChooser<DirectoryChooser> {

    /**
     * Takes effect only when os.name starts with "mac", for example "Mac OS X"; elsewhere the
     * chooser stays directories-only.
     */
    private boolean allowFilesOnMac;
    private File selectedDirectory;

    public static DirectoryChooser create() {
        return new DirectoryChooser();
    }

    /**
     * On macOS, also allows choosing files, for example application bundles that are shown as files.
     */
    public DirectoryChooser allowFilesOnMac(boolean allowFilesOnMac) {
        this.allowFilesOnMac = allowFilesOnMac;
        return this;
    }

    public boolean isAllowFilesOnMac() {
        return allowFilesOnMac;
    }

    @Override
    public boolean select() {
        selectedDirectory = null;
        boolean selected = selectInternal();
        if (selected) {
            selectedDirectory = getSelectedDirectoryInternal();
        }
        // A confirmed dialog that yields no file still returns false, so true means
        // getSelectedDirectory is non-null.
        return selected && selectedDirectory != null;
    }

    @Override
    protected boolean selectInternal() {
        JFileChooser chooser = createJFileChooser();
        boolean mac = System.getProperty("os.name", "").toLowerCase().startsWith("mac");
        chooser.setFileSelectionMode(allowFilesOnMac && mac ? JFileChooser.FILES_AND_DIRECTORIES : JFileChooser.DIRECTORIES_ONLY);
        if (showJFileChooser(chooser, false)) {
            selectedDirectory = chooser.getSelectedFile();
            return true;
        }
        return false;
    }

    /**
     * The directory chosen in {@link #selectInternal()}.
     */
    @Nullable
    protected File getSelectedDirectoryInternal() {
        return selectedDirectory;
    }

    @Nullable
    public File getSelectedDirectory() {
        return selectedDirectory;
    }

    @NotNull
    @Override
    public Collection<File> getSelectedFiles() {
        // After a cancel this is an empty list, never a list holding null.
        return selectedDirectory == null ? Collections.emptyList() : Collections.singletonList(selectedDirectory);
    }
}
