package com.install4j.api.beans;

import java.io.Serializable;
import java.util.Objects;

/**
 * A file on the development machine that is packaged with the installer, for example an image or
 * a license text. The path is kept as entered; relative paths are resolved against the project.
 */
public class ExternalFile implements Serializable {

    private String path = "";

    public ExternalFile() {
    }

    public ExternalFile(String path) {
        setPath(path);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path == null ? "" : path;
    }

    public boolean isEmpty() {
        return path.trim().isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ExternalFile && Objects.equals(path, ((ExternalFile)o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return path;
    }
}
