package com.install4j.c.e.dialogs;

import com.welneria.internal.gui.FileChooserDialogs;
import com.install4j.build.ProjectFrame;
import com.install4j.runtime.filechooser.FileChooser;

import java.awt.Component;
import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.Locale;

import javax.swing.filechooser.FileNameExtensionFilter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Choosers for files on disk that start in the project window's last directory and remember the
 * directory of the chosen file for the next chooser.
 */
public final class FileChoosers {

    private FileChoosers() {
    }

    /**
     * Lets the user pick one existing file with the given extensions (without dot). Returns null
     * if the user cancels.
     */
    @Nullable
    public static File chooseSingleFile(@Nullable Component parent, @NotNull ProjectFrame frame, @NotNull String title,
                                        @Nullable String[] extensions, @Nullable String filterDescription) {
        File file = FileChooserDialogs.chooseFile(parent, frame.getLastDirectory(), title, extensions, filterDescription,
                FileChooser.create());
        remember(frame, file);
        return file;
    }

    /**
     * Same as chooseSingleFile.
     */
    @Nullable
    public static File chooseFile(@Nullable Component parent, @NotNull ProjectFrame frame, @NotNull String title,
                                  @Nullable String[] extensions, @Nullable String filterDescription) {
        return chooseSingleFile(parent, frame, title, extensions, filterDescription);
    }

    /**
     * Lets the user name a file to be written. A name without one of the extensions gets
     * defaultExtension appended. Returns null if the user cancels.
     */
    @Nullable
    public static File chooseNewFile(@Nullable Component parent, @NotNull ProjectFrame frame, @NotNull String title,
                                     @Nullable String[] extensions, @Nullable String filterDescription,
                                     @Nullable String defaultExtension) {
        File file = FileChooserDialogs.chooseFile(parent, frame.getLastDirectory(), title, extensions, filterDescription,
                null, FileChooser.create(), false, true);
        if (file != null && defaultExtension != null && !hasExtension(file, extensions)) {
            file = new File(file.getPath() + "." + defaultExtension);
        }
        remember(frame, file);
        return file;
    }

    /**
     * Lets the user pick several existing files. Returns an empty collection if the user cancels.
     */
    @NotNull
    public static Collection<File> chooseMultipleFiles(@Nullable Component parent, @NotNull ProjectFrame frame, @NotNull String title,
                                                       @Nullable String[] extensions, @Nullable String filterDescription) {
        FileChooser chooser = FileChooser.create();
        chooser.multiple(true);
        chooser.parent(parent).title(title);
        File lastDirectory = frame.getLastDirectory();
        if (lastDirectory != null && lastDirectory.isDirectory()) {
            chooser.currentDirectory(lastDirectory);
        }
        if (extensions != null && extensions.length > 0) {
            chooser.addFileFilter(new FileNameExtensionFilter(filterDescription != null ? filterDescription : String.join(", ", extensions), extensions));
        }
        if (!chooser.select()) {
            return Collections.emptyList();
        }
        Collection<File> files = chooser.getSelectedFiles();
        if (!files.isEmpty()) {
            remember(frame, files.iterator().next());
        }
        return files;
    }

    private static void remember(ProjectFrame frame, @Nullable File file) {
        if (file != null && file.getParentFile() != null) {
            frame.setLastDirectory(file.getParentFile());
        }
    }

    private static boolean hasExtension(File file, @Nullable String[] extensions) {
        if (extensions == null) {
            return true;
        }
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String extension : extensions) {
            if (name.endsWith("." + extension.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }
}
