/*
 * Filters files by extension for Swing file choosers and for File.listFiles, since it extends the
 * Swing FileFilter and also implements java.io.FileFilter. The constructor normalizes each
 * extension once, accept compares the lower-cased file name against them, and getDescription
 * builds a pattern list when no description is given.
 */
package com.install4j.runtime.filechooser;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts directories and the files with one of several extensions. Extensions may be given with or without a
 * leading dot and are compared case-insensitively.
 */
public class MultiFileFilter extends FileFilter implements java.io.FileFilter {

    private final List<String> extensions = new ArrayList<>();
    private final String description;

    public MultiFileFilter(String extension, String description) {
        this(new String[]{extension}, description);
    }

    public MultiFileFilter(String[] extensions, String description) {
        for (String extension : extensions) {
            // Only one leading dot is removed, so ".TXT" becomes "txt".
            String normalized = extension.startsWith(".") ? extension.substring(1) : extension;
            this.extensions.add(normalized.toLowerCase(Locale.ROOT));
        }
        this.description = description;
    }

    /**
     * The extensions without dots, in lower case.
     */
    public List<String> getExtensions() {
        return Collections.unmodifiableList(extensions);
    }

    @Override
    public boolean accept(File file) {
        // Directories always pass so that the user can still navigate into them in a chooser.
        if (file.isDirectory()) {
            return true;
        }
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String extension : extensions) {
            // The dot is part of the match: "Notes.Txt" passes for "txt", but "notestxt" does not.
            if (name.endsWith("." + extension)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getDescription() {
        // Without a description, the extensions "txt" and "log" yield "*.txt, *.log".
        if (description == null || description.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (String extension : extensions) {
                if (builder.length() > 0) {
                    builder.append(", ");
                }
                builder.append("*.").append(extension);
            }
            return builder.toString();
        }
        return description;
    }
}
