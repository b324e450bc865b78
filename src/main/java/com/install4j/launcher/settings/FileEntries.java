package com.install4j.launcher.settings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Extra files of a generated executable: file entries that are appended to the executable under
 * their own names, and embedded entries that are added to its resource files.
 */
public class FileEntries {
    private final List<Entry> fileEntries = new ArrayList<>();
    private final List<Entry> embeddedEntries = new ArrayList<>();

    public List<Entry> getFileEntries() {
        return fileEntries;
    }

    public void addFileEntry(String name, File file) {
        fileEntries.add(new Entry(name, file));
    }

    public List<Entry> getEmbeddedEntries() {
        return embeddedEntries;
    }

    public void addEmbeddedEntry(String name, File file) {
        embeddedEntries.add(new Entry(name, file));
    }

    /**
     * One file and the name it is stored under.
     */
    public static class Entry {
        private final String name;
        private final File file;

        public Entry(String name, File file) {
            this.name = name;
            this.file = file;
        }

        public String getName() {
            return name;
        }

        public File getFile() {
            return file;
        }
    }
}
