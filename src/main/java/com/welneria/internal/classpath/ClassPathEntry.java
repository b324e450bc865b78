package com.welneria.internal.classpath;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One element of a {@link ClassPath}: an archive, a directory or a single class file.
 */
public abstract class ClassPathEntry {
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

    /**
     * Lists the resource paths of this entry ("/" separated), only class files with classesOnly.
     */
    abstract void listResources(@NotNull List<String> paths, boolean classesOnly) throws IOException;

    @NotNull
    abstract InputStream openStream(@NotNull String resourcePath) throws IOException;

    /**
     * The location for a class loader that loads from this entry, or null if it cannot provide
     * one.
     */
    @Nullable
    URL toUrl() throws MalformedURLException {
        File file = getFile();
        return file == null ? null : file.toURI().toURL();
    }

    void close() throws IOException {
    }

    @Override
    public String toString() {
        return String.valueOf(path);
    }
}
