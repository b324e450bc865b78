/*
 * Bean property base that exposes a path string, kept by subclasses, as an ExternalFile value.
 * Empty paths map to null, and null or blank files map to an empty path.
 */
package com.install4j.beancatalog;

import com.install4j.api.beans.ExternalFile;

import java.io.File;

public abstract class FileProperty extends TypedBeanProperty {
    public FileProperty(String name) {
        this(name, 0);
    }

    public FileProperty(String name, Integer sortKey) {
        super(name, ExternalFile.class, sortKey);
        this.setConverterContext(ConverterContexts.EXTERNAL_FILE);
    }

    protected abstract String getPath();

    protected abstract String getDefaultPath();

    protected abstract void setPath(String path);

    public final ExternalFile getFile() {
        return toExternalFile(getPath());
    }

    public final ExternalFile getDefaultFile() {
        return toExternalFile(getDefaultPath());
    }

    public final void setFile(ExternalFile script) {
        setPath(toPathString(script));
    }

    /**
     * A null file, or one whose path is only whitespace, is stored as an empty string, which
     * getFile turns back into null.
     */
    private String toPathString(File script) {
        if (script == null || script.getPath().trim().isEmpty())
            return "";
        return script.getPath();
    }

    /**
     * Subclasses must not return null paths, because isEmpty is called on them directly; only the
     * empty string maps to no file.
     */
    private ExternalFile toExternalFile(String containing) {
        if (containing.isEmpty())
            return null;

        return new ExternalFile(containing);
    }

    @Override
    public void setTypedValue(Object value) {
        setFile((ExternalFile) value);
    }

    @Override
    public Object getTypedValue() {
        return getFile();
    }

    @Override
    public Object getDefaultValue() {
        return getDefaultFile();
    }
}
