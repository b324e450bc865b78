/*
 * Lists and opens the entries of one jar or zip archive. The archive is opened on first use, and
 * the same ZipFile serves both listing and stream opening until close releases it; any later call
 * opens it again. open and close synchronize on this entry.
 */
package com.welneria.internal.classpath;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.jetbrains.annotations.NotNull;

/**
 * A jar or zip archive on a class path.
 */
public class ArchivePathEntry extends ClassPathEntry {
    private ZipFile zipFile;

    private synchronized ZipFile open() throws IOException {
        if (zipFile == null) {
            if (getFile() == null) {
                throw new FileNotFoundException("no archive path");
            }
            zipFile = new ZipFile(getFile());
        }
        return zipFile;
    }

    @Override
    void listResources(@NotNull List<String> paths, boolean classesOnly) throws IOException {
        Enumeration<? extends ZipEntry> entries = open().entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            // Directories are skipped; with classesOnly only names ending in ".class" are kept, so
            // "com/a/B.class" is listed but "META-INF/MANIFEST.MF" is not.
            if (!entry.isDirectory() && (!classesOnly || entry.getName().endsWith(".class"))) {
                paths.add(entry.getName());
            }
        }
    }

    @NotNull
    @Override
    InputStream openStream(@NotNull String resourcePath) throws IOException {
        ZipFile file = open();
        ZipEntry entry = file.getEntry(resourcePath);
        // An unknown path becomes a FileNotFoundException naming that path.
        if (entry == null) {
            throw new FileNotFoundException(resourcePath);
        }
        return file.getInputStream(entry);
    }

    @Override
    synchronized void close() throws IOException {
        if (zipFile != null) {
            zipFile.close();
            zipFile = null;
        }
    }
}
