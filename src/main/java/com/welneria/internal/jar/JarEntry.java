/*
 * Holds one nullable path string and builds a File from it on each request; a null path gives a
 * null file.
 */
package com.welneria.internal.jar;

import java.io.File;

import org.jetbrains.annotations.Nullable;

/**
 * A jar file or class directory on a class path.
 */
public class JarEntry {
    private String path;

    @Nullable
    public String getPath() {
        return path;
    }

    public void setPath(@Nullable String path) {
        this.path = path;
    }

    @Nullable
    public File getFile() {
        return path == null ? null : new File(path);
    }

    @Override
    public String toString() {
        // String.valueOf turns a null path into the text "null" instead of throwing.
        return String.valueOf(path);
    }
}
