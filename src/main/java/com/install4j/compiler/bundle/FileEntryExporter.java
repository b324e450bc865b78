package com.install4j.compiler.bundle;

import com.welneria.internal.io.PathUtil;

import java.io.File;
import java.io.IOException;

/**
 * Writes the files of a {@link FileEntry} tree to a directory on disk, keeping their relative paths.
 */
public class FileEntryExporter {

    private FileEntryExporter() {
    }

    /**
     * Copies the source file of every accepted entry below root to the same relative path under
     * targetDir. Existing files are replaced only if overwrite is set. Entries without a source
     * file are skipped.
     */
    public static void export(FileEntry root, File targetDir, boolean overwrite, ExportMode mode) throws IOException {
        for (FileEntry child : root.getChildren()) {
            if (child.isDirectory()) {
                export(child, targetDir, overwrite, mode);
            } else if (child.getFile() != null && mode.accepts(child)) {
                File target = new File(targetDir, child.getPathWithSeparator(File.separatorChar));
                if (overwrite || !target.exists()) {
                    target.getParentFile().mkdirs();
                    PathUtil.copyFile(child.getFile(), target);
                }
            }
        }
    }
}
