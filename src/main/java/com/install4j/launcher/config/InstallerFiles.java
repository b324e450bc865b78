package com.install4j.launcher.config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The files embedded into the installer executable. Primary files are extracted when the
 * installer starts; secondary files (the content archives) are read later.
 */
public class InstallerFiles {
    private final List<FileItem> files = new ArrayList<>();
    private final List<FileItem> secondaryFiles = new ArrayList<>();

    public List<FileItem> getFiles() {
        return files;
    }

    public List<FileItem> getSecondaryFiles() {
        return secondaryFiles;
    }

    /**
     * A source file and its path inside the installer (backslash-separated).
     */
    public static class FileItem {
        private final File file;
        private final String path;

        public FileItem(File file, String path) {
            this.file = file;
            this.path = path;
        }

        public File getFile() {
            return file;
        }

        public String getPath() {
            return path;
        }
    }
}
