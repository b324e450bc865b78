package com.install4j.api.beans;

import java.io.File;

/**
 * A file on the development machine that is packaged with the installer, for example an image or
 * a license text. The path is kept as entered; relative paths are resolved against the project
 * directory when the project is built.
 */
public class ExternalFile extends File {

    public ExternalFile(String pathname) {
        super(pathname == null ? "" : pathname);
    }

    public ExternalFile(File file) {
        this(file.getPath());
    }

    /**
     * Whether no file has been entered.
     */
    public boolean isEmpty() {
        return getPath().trim().isEmpty();
    }
}
