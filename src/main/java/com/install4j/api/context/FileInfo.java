package com.install4j.api.context;

import java.io.File;

/**
 * Information about a file that is about to be installed, passed to the file filter and directory resolver
 * scripts of the install files action.
 */
public class FileInfo {

    private final String relativePath;
    private final File sourceFile;

    public FileInfo(String relativePath, File sourceFile) {
        this.relativePath = relativePath;
        this.sourceFile = sourceFile;
    }

    /**
     * The path of the file relative to its file set, with forward slashes.
     */
    public String getRelativePath() {
        return relativePath;
    }

    public File getSourceFile() {
        return sourceFile;
    }

    @Override
    public String toString() {
        return relativePath;
    }
}
